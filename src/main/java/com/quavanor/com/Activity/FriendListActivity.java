/*
 * Shows the signed-in user's friend list and lets the user open a private chat, view a friend's
 * profile or remove a friend. Loading and deleting are handed to FriendPresenter, which calls back
 * into this activity through the FriendContract.View methods. Tapping a row first posts to the
 * server's accquireToken endpoint with the session cookie. It then stores the returned token on
 * MyApp, starts the RongIM connection with it and opens the chat screen. One friends list is
 * shared by reference between this activity, the adapter and the presenter's getFriend call.
 */
package com.quavanor.com.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.PresenterAndView.FriendContract;
import com.quavanor.com.PresenterAndView.FriendPresenter;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.adapter.FriendItemAdapter;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Friend;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.facehelp.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * Acts as its own click listener for the back button and the list rows, and as the view side of
 * FriendContract.
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FriendContract.View {
    private ListView lv;
    private ArrayList<Friend> friends;
    private ImageView img_back;
    private FriendItemAdapter adapter;
    private FriendContract.Presenter presenter;
    private AlertDialog dialog;
    private LinearLayout ll;
    private ImageView img_state;
    private AnimationDrawable animationDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        init();
    }

    /**
     * Order matters here: views must be found before listeners are attached. The presenter must
     * exist before the adapter, which receives it, and before getFriend, which is given the same
     * friends list and adapter instance.
     */
    private void init() {
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        friends = new ArrayList<>();
        application = (MyApp) getApplication();
        presenter=new FriendPresenter(this,this,jsonUtil);
        findView();
        setClickLisener();
        adapter = new FriendItemAdapter(friends, presenter, this);
        presenter.getFriend(application, httpUtils, friends, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is attached on every resume rather than in init, so the ListView is bound to
        // it again each time the screen returns to the foreground.
        lv.setAdapter(adapter);
    }

    private void setClickLisener() {
        img_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    private void findView() {
        lv = (ListView) findViewById(R.id.friend_list);
        img_back = (ImageView) findViewById(R.id.iv_back);
        ll= (LinearLayout) findViewById(R.id.ll_state);
        img_state= (ImageView) findViewById(R.id.img_state);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into friends, the list the adapter was
        // built over. The friend's user id becomes the chat target and the nickname the chat
        // title.
        Friend friend = friends.get(position);
        getTokenId(friend.getFriendUserId(),friend.getUserNickname());
    }

    @Override
    public void setPresenter(FriendContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clickSkip2PersonEditActivity(Friend friend) {
        // Only the friend's id and nickname are copied into a fresh UserBaseInfo, which is passed
        // to PersonEditActivity together with isMe set to false.
        UserBaseInfo user = new UserBaseInfo();
        user.setUserId(friend.getFriendUserId());
        user.setUserNickname(friend.getUserNickname());
        Intent intent = new Intent(this, PersonEditActivity.class);
        intent.putExtra("userInfo", user);
        intent.putExtra("isMe", false);
        startActivity(intent);
    }

    @Override
    public void clickYesAndNo(TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {

    }

    @Override
    public void showdialog(final String friendUserId,final View img,final View tv1,final int type) {
        // The dialog field is read inside the listener at click time, after showYesOrNoDialog has
        // returned and the field has been assigned. Confirming therefore deletes through the
        // presenter and then closes this same dialog.
        dialog = DialogUtils.showYesOrNoDialog("确定要解除好友关系吗", this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteFriend(friendUserId,application,httpUtils,img,tv1,type);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showNullState() {
        ll.setVisibility(View.VISIBLE);
        img_state.setVisibility(View.VISIBLE);
        img_state.setImageResource(R.drawable.friend_state_change);
        // The cast requires friend_state_change to be an animation drawable. The animation is
        // started only after the container and image have been made visible.
        animationDrawable= (AnimationDrawable) img_state.getDrawable();
        animationDrawable.start();
    }



    private void gotoChat(String targetId, String name) {
        // Nothing happens when RongIM has no instance. Otherwise the input extension providers for
        // private conversations are reset to image and camera before the chat opens, so the
        // setting also applies to later private chats.
        if (RongIM.getInstance() != null) {
            InputProvider.ExtendProvider[] extendProviders;
            extendProviders = new InputProvider.ExtendProvider[]{
                    new ImageInputProvider(RongContext.getInstance()),//图片
                    new CameraInputProvider(RongContext.getInstance()),//相机
            };
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, extendProviders);
            RongIM.getInstance().startPrivateChat(this, targetId, name);
        }
    }

    /**
     * 获取云通信token
     */
    private void getTokenId(final String targetId, final String nickName) {
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "accquireToken", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a response whose Base reports success is read further; the token sits under
                // the contenet object as tokenAndInfo. A missing field throws JSONException, which
                // is printed, and the chat is not opened.
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    JSONObject object = jsonUtil.getObject(responseInfo.result, "contenet");
                    try {

                        String tokenId = object.getString("tokenAndInfo");
                        application.setTokenAndInfo(tokenId);
                        // connect only starts the connection and returns, so gotoChat runs right
                        // after it without waiting for any RongIM callback.
                        connect(FriendListActivity.this, tokenId);
                        gotoChat(targetId,nickName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接错误");
            }
        });
    }

    public static void connect(Context context, String token) {

        // The connection is made only when the process name from MyApp.getCurProcessName equals
        // the app's package name; in any other process the call does nothing. The callbacks below
        // only log the outcome, including an incorrect token and the numeric error code.
        if (context.getApplicationInfo().packageName.equals(MyApp.getCurProcessName(context))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.i("info", "Token过期，请重新登录");
                    Log.i("info","--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.i("info", "融云UserId："+userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i("info","--onError"+" Code:  "+errorCode.getValue());
                }
            });
        }
    }
}
