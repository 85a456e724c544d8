/*
 * Lets the user share an item described by the key, address and title extras through ShareSDK, or
 * leave for MainActivity. onCreate binds the views, reads the extras and attaches a single click
 * listener to the back, share and skip controls. The share control builds the title and text from
 * the extras and hands them to ShareUtil.showShare. The PlatformActionListener callbacks hand
 * their results straight back to ShareUtil. handleMessage reacts to ShareUtil's message codes by
 * showing toasts, posting or cancelling notifications, and opening MainActivity after a successful
 * share.
 */
package com.quavanor.com.Activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.ShareUtil;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.util.HashMap;

public class LostShareActicity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    private ImageView img_back;
    private TextView tv_share;
    private TextView tv_skip;
    private String key;
    private String address;
    private  String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_share_acticity);
        // 关联ID
        findView();

        //获取传入的数据
       getFrom();
        //设置分享按钮监听
        setMyClickLisener();

        // 初始化application
        application = (MyApp) getApplication();
    }

    /**
     * 获取传入的数据
     */
    private void getFrom(){
        Intent intent = getIntent();
        // A missing extra yields null. A null key takes the owner branch in onClick, and a null
        // address or title is joined into the text as the string "null".
        key = intent.getStringExtra("key");
        address = intent.getStringExtra("address");
        title = intent.getStringExtra("title");
    }

    /**
     * 设置分享按钮监听
     */
    private void setMyClickLisener(){
        MyClickLisner myClickLisner=new MyClickLisner();
        img_back.setOnClickListener(myClickLisner);
        tv_share.setOnClickListener(myClickLisner);
        tv_skip.setOnClickListener(myClickLisner);
    }

    /**
     * 处理返回事件
     */
    private void back(){
        Intent intent = new Intent(this, MainActivity.class);
        // The refresh flag is set before MainActivity starts, so that screen's reload sees it.
        application.setFrament5Dorefresh(true);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * 关联ID
     */
    private void findView(){
        img_back = (ImageView) findViewById(R.id.lost_share_img_back);
        tv_share = (TextView) findViewById(R.id.lost_share_tv_share);
        tv_skip = (TextView) findViewById(R.id.lost_share_tv_skip);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // All three platform callbacks pass their arguments plus this activity to ShareUtil and do
        // no work of their own.
        ShareUtil.complete(platform,i,stringObjectHashMap,this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ShareUtil.error(platform,i,throwable,this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ShareUtil.cancel(platform,i,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is stopped when the screen is destroyed.
        ShareSDK.stopSDK(this); //登出SDK
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false at the end tells the Handler that its own handleMessage should still run
        // after this callback.
        switch(msg.what) {
            case ShareUtil.MSG_TOAST: { //显示提示文字
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            }
            case ShareUtil.MSG_ACTION_CCALLBACK: { //分享回调
                switch (msg.arg1) {
                    // arg1 carries the result: 1 is success, 2 is failure and 3 is cancel. Only
                    // success also opens MainActivity, and it does so without finishing this
                    // screen.
                    case 1: { //成功
                        ShareUtil.showNotification(LostShareActicity.this, 2000, "分享完成",LostShareActicity.this);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: { //失败
                        ShareUtil.showNotification(LostShareActicity.this, 2000, "分享失败",LostShareActicity.this);
                        break;
                    }
                    case 3: { //取消
                        ShareUtil.showNotification(LostShareActicity.this, 2000, "取消分享",LostShareActicity.this);
                        break;

                    }
                }
                break;
            }
            case ShareUtil.MSG_CANCEL_NOTIFY: { //取消通知
                // For this code, obj is expected to hold the NotificationManager and arg1 the id
                // of the notification to cancel. A null manager is skipped.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }

        return false;
    }

    /**
     * 点击事件监听器，
     */
    private class MyClickLisner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lost_share_img_back:
                    back();
                    break;
                case R.id.lost_share_tv_share:
                    // The constant is written first, so a null key does not throw and simply takes
                    // the else branch.
                    if ("找失物".equals(key)) {
                        String LFTitle = LostShareActicity.this.getString(R.string.LookForGoodShareTitle);
                        // The text is built as Mine1 + address + Mine2 + title + Mine3. The owner
                        // variant in the else branch uses only the title, placed between its two
                        // parts.
                        String LFContent = LostShareActicity.this.getString(R.string.LookForGoodShareMessageMine1)
                                + address + LostShareActicity.this.getString(R.string.LookForGoodShareMessageMine2)
                                + title + LostShareActicity.this.getString(R.string.LookForGoodShareMessageMine3);
                        ShareUtil.showShare(LostShareActicity.this, null, LFTitle, LFContent, null, false, null);
                    } else {
                        String LOTitle = LostShareActicity.this.getString(R.string.LookForOwnerShareTitle);
                        String LOContent = LostShareActicity.this.getString(R.string.LookForOwnerShareMessageMine1)
                                + title + LostShareActicity.this.getString(R.string.LookForOwnerShareMessageMine2);
                        ShareUtil.showShare(LostShareActicity.this, null, LOTitle, LOContent, null, false, null);
                    }
                    break;
                // Skip behaves exactly like the back image: it flags the refresh, opens
                // MainActivity and finishes.
                case R.id.lost_share_tv_skip:
                    back();
                    break;
                default:
                    break;
            }
        }
    }
}
