/*
 * Lets a user set a new password after verifying a phone number, then signs them in with it. The
 * phone number and captcha come from the launching Intent. A button click checks the two password
 * fields and posts the phone number, new password and captcha to the reset endpoint. When the
 * server reports success, login() posts the same phone number and password to the login endpoint.
 * It then copies the resulting cookies and session id into the application object and preferences
 * before opening the main screen. Both requests go through one shared HttpUtils, so the cookies
 * login() reads come from that client.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class RepeatPasswordActivity extends BaseActivity {

    private EditText et_new_password;
    private EditText et_confirm_password;
    private Button btn_done;
    /**
     * Set by resetPassword before any request is sent; login() reads this field rather than the
     * text box, so login must only run after a reset attempt has filled it.
     */
    private String password1;
    private String password2;
    /**
     * cellno and captcha are read once from the Intent extras in initView and sent unchanged in
     * the requests; an absent extra leaves them null.
     */
    private String cellno;
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_password);
        initView();
    }

    private void initView() {
        cellno=getIntent().getStringExtra("cellno");
        captcha=getIntent().getStringExtra("captcha");
        et_new_password = (EditText) findViewById(R.id.et_repeat_password);
        et_confirm_password = (EditText) findViewById(R.id.et_contact_message);
        btn_done = (Button) findViewById(R.id.bt_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        // These are inherited fields. They are created once per screen so that the reset and login
        // calls share one HttpUtils, whose cookie store login() later inspects.
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
    }

    private void resetPassword() {
        password1 = et_new_password.getText().toString();
        password2 = et_confirm_password.getText().toString();
        // Checks run in order: an empty field wins over a mismatch. For example "abc" and "" shows
        // the empty-password toast, while "abc" and "abd" shows the mismatch toast. Only equal,
        // non-empty values reach the network.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            showToast("密码不能为空");
        } else if (!password1.equals(password2)) {
            showToast("两字密码输入不一致");
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cellno", cellno);
                jsonObj.put("newPassword", password1);
                jsonObj.put("captcha", captcha);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObj.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The response body is parsed into Base. A success flag chains straight into login();
            // any other result shows the message HttpTool maps from the server's error code.
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "resetPasswordBeforeLogin", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        showToast("密码修改成功,正在登录...");
                        // Signs in automatically with the password just set, so the user does not
                        // have to type it again.
                        login();
                    }else{
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("网络连接错误");
                }
            });
        }
    }

    private void login() {
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("cellno",cellno);
            json.put("password", password1);
            params.addHeader("Content-Type","application/json");
            params.setBodyEntity(new StringEntity(json.toString(),"utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    // The login cookies live in the Apache client behind HttpUtils, so the client
                    // is cast to DefaultHttpClient to reach its cookie store. The whole store is
                    // also handed to the application for later requests.
                    DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
                    CookieStore cookieStore = httpClient.getCookieStore();
                    List<Cookie> cookies = cookieStore.getCookies();
                    application = (MyApp) getApplication();
                    application.setCookie(cookieStore);
                    // Stops at the first cookie named JSESSIONID. Only then are the session id,
                    // phone number and password written to preferences and the login flag set.
                    // With no such cookie, none of these are saved.
                    for (int i = 0; i < cookies.size(); i++) {
                        if ("JSESSIONID".equals(cookies.get(i).getName())) {
                            String sessionId = cookies.get(i).getValue();
                            PreferenceUtil.put(RepeatPasswordActivity.this,"sessionId",sessionId);
                            PreferenceUtil.put(RepeatPasswordActivity.this,"cellno",cellno);
                            PreferenceUtil.put(RepeatPasswordActivity.this,"password",password1);
                            application.setSessionId(sessionId);
                            application.setLogin(true);
                            L.d("session stored");
                            break;
                        }
                    }
                    // Runs whenever the server reports success, whether or not a JSESSIONID cookie
                    // was found. The finish() call removes this screen from the back stack.
                    Intent intent= new Intent(RepeatPasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("服务器连接超时");
            }
        });
    }
}
