/*
 * Shows a two-tab screen that switches between a notice list and a chat conversation. Both
 * fragments are added into one container and toggled with show/hide rather than replaced. The
 * "type" intent extra picks the starting tab: "fragment2" opens on messages, and anything else
 * opens on notices. Unless the extra equals "fragment1", a background login also runs with the
 * stored phone number and password. Its outcome is written into the application object, and the
 * session id is also saved to preferences. init must run before initEvent, because the click
 * handlers use the buttons and manager that init assigns.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Login;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.NoticeFragment;
import com.quavanor.com.facehelp.R;
import io.rong.imkit.fragment.ConversationFragment;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class NoticeActivity extends BaseActivity {
private ImageView iv_back;
/**
 * Assigned in init and reused by every tab click to look up the two fragments by their "notice"
 * and "msg" tags.
 */
private FragmentManager manager;
private Button btn_notice,btn_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_notice);
        // When the extra is absent this is null; the literal-first equals checks below then treat
        // it as "not fragment1", so the login runs and the notice tab opens.
        String  type= getIntent().getStringExtra("type");
       if(!"fragment1".equals(type)){
           getLoginInfo();//获取登录信息
       }
        // Called after the login request is started, and the request does not block, so the
        // fragments may appear before the login result arrives.
        init(type);
        initEvent();
    }

    private void init(String type) {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        btn_notice= (Button) findViewById(R.id.btn_notice);
        btn_msg= (Button) findViewById(R.id.btn_msg);

        // Starts with the notice tab styled as active; only the "fragment2" branch below swaps
        // this styling.
        btn_notice.setBackgroundResource(R.drawable.tab_bar1_hl);
        btn_notice.setTextColor(getResources().getColor(R.color.white));
        btn_msg.setBackgroundResource(R.drawable.tab_bar2);
        btn_msg.setTextColor(getResources().getColor(R.color.color_blue));
        NoticeFragment noticeFragment=new NoticeFragment();
        ConversationFragment msgFragment=new ConversationFragment();
        manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        for (String tag : new String[]{"notice", "msg"}) {//重建时先移除恢复出的旧页，免得与新页叠在一起
            if (manager.findFragmentByTag(tag) != null) transaction.remove(manager.findFragmentByTag(tag));
        }
        // Both fragments stay added to the same container, so switching tabs only hides one; the
        // hidden one is kept rather than destroyed and rebuilt.
        transaction.add(R.id.linearLayoutB,noticeFragment,"notice");
        transaction.add(R.id.linearLayoutB,msgFragment,"msg");
        if("fragment1".equals(type)){
            transaction.show(noticeFragment);
            transaction.hide(msgFragment);
        }else if("fragment2".equals(type)){
            transaction.show(msgFragment);
            transaction.hide(noticeFragment);
            btn_notice.setBackgroundResource(R.drawable.tab_bar1);
            btn_notice.setTextColor(getResources().getColor(R.color.color_blue));
            btn_msg.setBackgroundResource(R.drawable.tab_bar2_hl);
            btn_msg.setTextColor(getResources().getColor(R.color.white));
        }else{
            transaction.show(noticeFragment);
            transaction.hide(msgFragment);
        }
        transaction.commit();
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is overridden right after finish so the fade animations replace
                // the default exit animation.
                NoticeActivity.this.finish();
                NoticeActivity.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        btn_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_notice.setBackgroundResource(R.drawable.tab_bar1_hl);
                btn_notice.setTextColor(getResources().getColor(R.color.white));
                btn_msg.setBackgroundResource(R.drawable.tab_bar2);
                btn_msg.setTextColor(getResources().getColor(R.color.color_blue));
                // These tags must match the ones used when the fragments were added in init.
                Fragment firstFragment = manager.findFragmentByTag("notice");
                Fragment secondFragment = manager.findFragmentByTag("msg");
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.show(firstFragment);
                fragmentTransaction.hide(secondFragment);
                // 一定要记得commit()，不然不会生效
                fragmentTransaction.commit();
            }
        });
        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message tab uses a separate helper that mirrors the notice handler with the
                // roles of the two tabs swapped.
                showMsgFragment();
            }
        });
    }

    /**
     * Styles the message button as active and the notice button as inactive, then shows the "msg"
     * fragment and hides "notice" in one transaction.
     */
    private void showMsgFragment(){
        btn_notice.setBackgroundResource(R.drawable.tab_bar1);
        btn_notice.setTextColor(getResources().getColor(R.color.color_blue));
        btn_msg.setBackgroundResource(R.drawable.tab_bar2_hl);
        btn_msg.setTextColor(getResources().getColor(R.color.white));
        Fragment firstFragment = manager.findFragmentByTag("notice");
        Fragment secondFragment = manager.findFragmentByTag("msg");
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.show(secondFragment);
        fragmentTransaction.hide(firstFragment);
        // 一定要记得commit()，不然不会生效
        fragmentTransaction.commit();
    }
    /****
     * desc:获取存储在本地的登录信息，并登录获取 sessionid 和 tokenAndInfo
     */
    private void getLoginInfo(){
        // Both values are read from local preferences under the keys "cellno" and "password" and
        // sent as a JSON body.
        final String cellno= PreferenceUtil.get(this,"cellno");
        final String password=PreferenceUtil.get(this,"password");
        Log.i("info",cellno+"-----------");
        RequestParams params=new RequestParams();
        final JSONObject jsonObject=new JSONObject();
        HttpUtils httpUtils=new HttpUtils();
        // jsonUtil and application are final so the anonymous callback below can use them.
        final JsonUtil jsonUtil=new JsonUtil();
        final MyApp application= (MyApp) getApplication();
        try {
            jsonObject.put("cellno",cellno);
            jsonObject.put("password",password);
            params.setBodyEntity(new StringEntity(jsonObject.toString()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // POSTs to the server's "login" path; the callback methods run later, after onCreate has
        // already built the tabs.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // The response text is parsed into a Login object before its success flag is
                // checked.
                Login login=jsonUtil.parseJsonToType(objectResponseInfo.result,Login.class);
                if(login.getSuccess()){
                    // On success the session id goes both to the application and to preferences
                    // under "sessionId", while the token info is kept only in the application.
                    application.setSessionId(login.contenet.getJSESSIONID());
                    application.setTokenAndInfo(login.contenet.getTokenAndInfo());
                    PreferenceUtil.put(NoticeActivity.this,"sessionId", login.contenet.getJSESSIONID());
                    application.setLogin(true);
                }else{
                    // A rejected login and a network failure both leave the application's login
                    // flag false.
                    application.setLogin(false);
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                application.setLogin(false);
            }
        });
    }
}
