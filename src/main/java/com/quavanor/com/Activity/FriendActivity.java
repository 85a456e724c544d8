/*
 * Shows the user's referral code and referral count, and lets them share the code. onCreate starts
 * ShareSDK and wires the views. getData then posts to getPersonalReferenceCode with the session
 * cookie, and parseJsonMulti fills both text views from the first list entry. The share button
 * passes the shown code to ShareUtil.showShare. ShareSDK's result callbacks are forwarded to
 * ShareUtil with this activity, and handleMessage turns the messages it receives into toasts,
 * notifications or notification cancels.
 */
package com.quavanor.com.Activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.ShareUtil;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class FriendActivity extends BaseActivity implements PlatformActionListener, Handler.Callback{

    private Button bt_share_friends;
    private TextView tv_referenceCode;
    private TextView tv_referenceCount;
    private ImageView iv_back;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ShareUtil.MSG_TOAST: {
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
            break;

            case ShareUtil.MSG_ACTION_CCALLBACK: {
                // arg1 picks the outcome: 1 is success, 2 is failure and 3 is cancel. Any other
                // value does nothing.
                switch (msg.arg1) {
                    case 1: {
                        // 成功与结束
                        ShareUtil.showNotification(this, 2000, "分享完成", FriendActivity.this);// 开启通知
                        // Only a successful share goes on to MainActivity; failure and cancel stay
                        // on this screen.
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        // 失败
                        ShareUtil.showNotification(this, 2000, "分享失败", FriendActivity.this);
                    }
                    break;
                    case 3: {
                        ShareUtil.showNotification(this, 2000, "取消分享", FriendActivity.this);
                    }
                    break;
                }
            }
            break;
            case ShareUtil.MSG_CANCEL_NOTIFY: {
                // msg.obj must be the NotificationManager and arg1 the notification id; a null
                // manager is skipped.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend);
        // ShareSDK is started before the share button can be used, and it is stopped again in
        // onDestroy.
        ShareSDK.initSDK(this);
        init();
        getData();
    }

    public void init() {
        bt_share_friends = (Button) findViewById(R.id.bt_share_friends);
        tv_referenceCode = (TextView) findViewById(R.id.tv_referenceCode);
        tv_referenceCount = (TextView) findViewById(R.id.tv_referenceCount);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendActivity.this.finish();
            }
        });

        bt_share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String referenceCode = tv_referenceCode.getText().toString();
                // The code view is empty until getData's response fills it, or stays empty if the
                // request failed, so sharing is refused until a code is shown.
                if (TextUtils.isEmpty(referenceCode)) {
                    Toast.makeText(FriendActivity.this,"没有生成邀请码",Toast.LENGTH_LONG).show();
                }else{
                    ShareUtil.showShare(FriendActivity.this, referenceCode, getString(R.string.SetShareTitle),
                            getString(R.string.SetShareMessage), null,false,null );
                }


            }
        });

    }

    private void getData() {
        application = (MyApp) this.getApplication();
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        jsonUtil = new JsonUtil();
        String url = Constants.SERVER_HOST + "getPersonalReferenceCode";
        // Without a login no request is sent, and the views keep their layout text.
        if (!application.isLogin()) {
            showToast("未登录");
        } else {
            params.addHeader("Content-Type", "application/json");
            // The session cookie tells the server whose code to return; the request has no body.
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    parseJsonMulti(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast(s);
                }
            });
        }
    }
    // 读取列表中第一条记录的邀请码和邀请人数
    public void parseJsonMulti(String strResult) {
        try {
            // A failed result shows the raw "code" value from the response, not a mapped message.
            if (!jsonUtil.getSuccess(strResult)) {
                showToast(jsonUtil.getValue(strResult, "code"));
            } else {
                JSONObject jsonobject = new JSONObject(strResult);
                // Only the first element of the list under "contenet" is used. An empty list makes
                // get(0) throw a JSONException, which reaches the catch below and shows the retry
                // toast.
                JSONObject thisUser = (JSONObject) jsonobject.getJSONObject("contenet").getJSONArray("list").get(0);
                String referenceCode = thisUser.getString("referenceCode");
                // getString returns the count as text, so a numeric 3 becomes "3".
                String referenceCount = thisUser.getString("referenceCount");
                tv_referenceCode.setText(referenceCode);
                tv_referenceCount.setText(referenceCount);
            }
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
            showToast("数据获取异常,请重试");
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // ShareSDK results are passed on to ShareUtil together with this activity.
        ShareUtil.complete(platform, action, hashMap, FriendActivity.this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ShareUtil.error(platform, i, throwable, FriendActivity.this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ShareUtil.cancel(platform, i, FriendActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopSDK runs after super.onDestroy and pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }
}
