/*
 * Drives the friend screen: each request method hands its arguments to one ServerHelper, and the
 * matching success or failure callback on this same object turns the server reply into screen
 * changes. Replies are parsed with JsonUtil into Base or FriendMsg; a false success flag shows a
 * centred custom toast whose text comes from HttpTool.getErrorInfo on the reply code, and a
 * request failure shows a short fixed network-error toast. Widgets, lists and adapters passed into
 * a request travel through ServerHelper and come back in the callback, so each reply updates the
 * items that started it.
 */
package com.quavanor.com.PresenterAndView;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.ServerHelper;
import com.quavanor.com.adapter.FriendItemAdapter;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Friend;
import com.quavanor.com.entity.FriendMsg;
import com.quavanor.com.facehelp.R;

import java.util.ArrayList;
import java.util.List;

public class FriendPresenter implements FriendContract.Presenter,ServerHelper.AddFriendListener
        ,ServerHelper.GetFriendListener,ServerHelper.ApproveFriendRequestListener, ServerHelper.RejectFriendRequestListener,ServerHelper.DeleteAFriendListener {
    private FriendContract.View view;
    private Context context;
    private ServerHelper serverHelper;
    private JsonUtil jsonUtil;
    /**
     * Registers this object as the View's presenter and as all five ServerHelper listeners before
     * any request can be made, so every callback below lands on this instance.
     */
    public FriendPresenter(FriendContract.View view,Context context,JsonUtil jsonUtil){
        this.view=view;
        this.context=context;
        this.jsonUtil=jsonUtil;
        this.view.setPresenter(this);
        serverHelper=new ServerHelper();
        serverHelper.setListener(this);
        serverHelper.setGetListener(this);
        serverHelper.setApproveListener(this);
        serverHelper.setRejectListener(this);
        serverHelper.setDeleteListener(this);
    }

    public FriendContract.View getView() {
        return view;
    }

    public void setView(FriendContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }
    /**
     * The exception is not read; each failure callback in this class shows the same fixed message.
     */
    @Override
    public void addFailure(Exception e) {
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
    }
    /**
     * On success the toast shows the layout's own text, since toast_tv is only set in the failure
     * branch; on failure the text comes from the reply code.
     */
    @Override
    public void addSuccess(String jsonStr) {
        Base base = jsonUtil.parseJsonToType(jsonStr, Base.class);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView toast_tv = (TextView) view.findViewById(R.id.toast_tv);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (base.isSuccess()) {
            toast.setView(view);
            toast.show();
        } else {
            toast.setView(view);
            toast_tv.setText(HttpTool.getErrorInfo(base.getCode()));
            toast.show();
        }
    }

    @Override
    public void addFriend(String friendId, MyApp app, HttpUtils httpUtils) {
        serverHelper.addfriend(friendId,app,httpUtils);
    }

    @Override
    public void getFriend(MyApp app, HttpUtils httpUtils, ArrayList friends, FriendItemAdapter adapter) {
        serverHelper.getfriend(app,httpUtils,friends,adapter);
    }

    @Override
    public void deleteFriend(String id, MyApp app, HttpUtils httpUtils, View v,View view,int type) {
        serverHelper.deletefriend(id,app,httpUtils,v,view,type);
    }

    @Override
    public void approveFriendRequest(String friendRequestId, MyApp app, HttpUtils httpUtils, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        serverHelper.approvefriend(friendRequestId,app,httpUtils,tv_yes,tv_no,tv_type,resultText);
    }

    @Override
    public void rejectFriendRequest(String friendRequestId, MyApp app, HttpUtils httpUtils, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        serverHelper.rejectfriend(friendRequestId,app,httpUtils,tv_yes,tv_no,tv_type,resultText);
    }

    @Override
    public void getFailure(Exception e) {
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void getSuccess(String jsonStr, ArrayList friends, FriendItemAdapter adapter) {
        Log.i("info", jsonStr);
        FriendMsg friendMsg = jsonUtil.parseJsonToType(jsonStr, FriendMsg.class);
        if (friendMsg.isSuccess()) {
            List<Friend> list = friendMsg.getContenet().getList();
            // Entries are appended to the caller's list without clearing it, so a second fetch
            // adds to what is already there; an empty list instead asks the View for its empty
            // state and leaves the adapter untouched.
            if(list.size()!=0) {
                friends.addAll(list);
                adapter.notifyDataSetChanged();
            }else {
                view.showNullState();
            }
        } else {
            // This local view shadows the field only inside this branch; the showNullState call
            // above still reaches the screen's View.
            View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView toast_tv = (TextView) view.findViewById(R.id.toast_tv);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast_tv.setText(HttpTool.getErrorInfo(friendMsg.getCode()));
            toast.show();
        }
    }
    @Override
    public void approveFailure(Exception e) {
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void approveSuccess(String jsonStr, TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {
        showAnswerResult(jsonStr,tv_yes,tv_no,tv_type,resultText);
    }
    @Override
    public void rejectFailure(Exception e) {
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void rejectSuccess(String jsonStr, TextView tv_yes, TextView tv_no, TextView tv_type,String resultText) {
        showAnswerResult(jsonStr,tv_yes,tv_no,tv_type,resultText);
    }

    /**
     * Shared by approve and reject: only on success does the View update the three labels with
     * resultText; otherwise the labels stay as they were and an error toast appears.
     */
    private void showAnswerResult(String jsonStr, TextView tv_yes, TextView tv_no, TextView tv_type,String resultText) {

        Base base = jsonUtil.parseJsonToType(jsonStr, Base.class);
        if (base.isSuccess()) {
            view.clickYesAndNo(tv_yes,tv_no,tv_type,resultText);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView toast_tv = (TextView) v.findViewById(R.id.toast_tv);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(v);
            toast_tv.setText(HttpTool.getErrorInfo(base.getCode()));
            toast.show();
        }
    }
    @Override
    public void deleteFailure(Exception e) {
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
    }
    /**
     * Here v and view are the two widgets passed to deleteFriend and shadow the field, so the
     * screen's View is never called from this method.
     */
    @Override
    public void deleteSuccess(String jsonStr, View v,View view,int type) {
        Log.i("info",jsonStr);
        Base base = jsonUtil.parseJsonToType(jsonStr, Base.class);
        if (base.isSuccess()) {
            // type 1 expects an ImageView and a TextView, else the casts throw, and resets them to
            // the add-friend icon, colour and text; type 2 hides the first widget and shows the
            // second; any other type changes nothing even on success.
            if(type==1){
                ImageView iv_add=(ImageView)v;
                TextView tv_add=(TextView)view;
                iv_add.setImageResource(R.drawable.btn_friend_add);
                tv_add.setTextColor(-14779403);
                tv_add.setText("加好友");
            }else if(type==2){
                v.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            View view1 = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView toast_tv = (TextView) view1.findViewById(R.id.toast_tv);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view1);
            toast_tv.setText(HttpTool.getErrorInfo(base.getCode()));
            toast.show();
        }
    }
}
