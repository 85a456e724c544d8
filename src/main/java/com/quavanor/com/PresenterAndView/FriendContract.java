/*
 * Declares the friend screen's two sides: the Presenter takes requests to add, list, delete,
 * approve and reject friends, and the View offers the screen changes those requests lead to.
 * Presenter methods take the widgets, list and adapter to change, so each result lands on exactly
 * the items the View handed over.
 */
package com.quavanor.com.PresenterAndView;

import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Constants.BasePersenter;
import com.quavanor.com.Constants.BaseView;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.adapter.FriendItemAdapter;
import com.quavanor.com.entity.Friend;

import java.util.ArrayList;

public interface FriendContract {
    interface Presenter extends BasePersenter{
        void addFriend(String friendId, MyApp app, HttpUtils httpUtils);
        /**
         * friends is raw-typed; fetched entries are appended to it and the adapter is told
         * afterwards.
         */
        void getFriend(MyApp app, HttpUtils httpUtils, ArrayList friends, FriendItemAdapter adapter);
        void deleteFriend(String id,MyApp app,HttpUtils httpUtils,android.view.View iv_add,android.view.View tv_add,int type);
        void approveFriendRequest(String friendRequestId,MyApp app,HttpUtils httpUtils,TextView tv_yes,TextView tv_no,TextView tv_type,String resultText);
        void rejectFriendRequest(String friendRequestId,MyApp app,HttpUtils httpUtils,TextView tv_yes,TextView tv_no,TextView tv_type,String resultText);
    }

    interface View extends BaseView<Presenter> {
        void clickYesAndNo(TextView tv_yes,TextView tv_no,TextView tv_type,String resultText);
        void clickSkip2PersonEditActivity(Friend friend);
        void showdialog(String id, android.view.View v,android.view.View view,int type);
        void showNullState();
    }
}
