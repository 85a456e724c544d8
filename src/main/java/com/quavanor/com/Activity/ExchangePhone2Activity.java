/*
 * Lets a user replace the account phone number through three chained server calls. getVailCode
 * checks the typed number, starts a 60-second TimeCount that locks the code button, and posts the
 * number to fetchCaptchaDakota. tv_save runs checkVailCode, which posts the number and code to
 * validateCaptcha and calls changePhone only when the server accepts them. changePhone reuses the
 * cellno field that checkVailCode last stored, sends it with the session cookie to changePhone,
 * and on success saves it to preferences under "cellno". The time field is shared by getVailCode,
 * onDestroy and TimeCount's button updates.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class ExchangePhone2Activity extends BaseActivity {
    private EditText et_new_phone;
    private EditText et_contact_message;
    private TextView tv_save;
    private ImageView iv_back;
    private Button bt_getVerificationCode;
    /**
     * Last number read from the input field. getVailCode and checkVailCode write it and
     * changePhone reads it, so the number changed is the one present when the code was checked.
     */
    private String cellno;
    private String vaildCode;
    /**
     * The one running countdown. It is replaced on each valid code request and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exchange_phone2);
        init();
    }
    public void init(){
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_save= (TextView) findViewById(R.id.tv_save);
        bt_getVerificationCode= (Button) findViewById(R.id.bt_getVerificationCode);
        // The new number is read from the view with id et_password in this layout.
        et_new_phone= (EditText) findViewById(R.id.et_password);
        et_contact_message= (EditText) findViewById(R.id.et_contact_message);
        // httpUtils, jsonUtil and application are inherited fields. They must be set here, before
        // any click handler sends a request.
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        application = (MyApp) this.getApplication();
        bt_getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVailCode();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // Saving does not change the number directly. It first checks the code, and changePhone
        // runs only after the server accepts it.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVailCode();
            }
        });

    }
    //获取验证码
    private void getVailCode() {
        cellno = et_new_phone.getText().toString();
        // An invalid number only shows a toast; no timer starts and no request is sent.
        if (!RegUtil.isMobileNumber(cellno)) {
            showToast("手机号不合法,请验证后输入!");
        } else {
            //60s计时器
            if (time != null) {
                time.cancel();
            }
            // 60000 ms in total with a tick every 1000 ms. The countdown starts before the request
            // and keeps running whatever the server answers.
            time = new TimeCount(60000, 1000);
            time.start();
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            String url = Constants.SERVER_HOST + "fetchCaptchaDakota";
            try {
                jsonObject.put("cellno", cellno);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    L.d("result:" + responseInfo.result);
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    // Success here only means the code was sent. Any other result shows the text
                    // HttpTool.getErrorInfo gives for the server's code.
                    if (base.isSuccess()) {
                        showToast("验证码发送，请稍后...");
                    } else {
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    L.d(s);
                    showToast("网络异常,请检查网络!");
                }
            });
        }
    }

    //检验验证码
    private void checkVailCode() {
        cellno = et_new_phone.getText().toString();
        vaildCode = et_contact_message.getText().toString();
        // Only emptiness is checked here; the number format is not checked again, so the server
        // decides whether the number and code match.
        if (TextUtils.isEmpty(cellno)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(vaildCode)) {
            showToast("验证码不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            String url = Constants.SERVER_HOST + "validateCaptcha";
            try {
                jsonObject.put("cellno", cellno);
                jsonObject.put("captchaStr", vaildCode);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    L.d("reg1: " + responseInfo.result);
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        // The phone is changed only after validateCaptcha reports success, and the
                        // code is not sent again.
                        changePhone();
                    } else {
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the library's message string is shown as it is.
                    showToast(s);
                }
            });
        }
    }
    //验证码如果验证成功修改手机号
    private void changePhone(){
        RequestParams params = new RequestParams();
        String url = Constants.SERVER_HOST + "changePhone";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPhone", cellno);
            params.addHeader("Content-Type", "application/json");
            // changePhone is the only call in this screen that sends the logged-in session,
            // passing the JSESSIONID from MyApp as a cookie; the captcha calls send no cookie.
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    showToast("手机号修改成功!");
                    // The stored "cellno" preference is updated only after the server confirms the
                    // change, which keeps local data in step with the account.
                    PreferenceUtil.put(ExchangePhone2Activity.this, "cellno", cellno);
                } else {
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接失败");
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks that would otherwise keep updating the button of a
        // destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    //定时器  验证  60s
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            bt_getVerificationCode.setText("重新验证");
            bt_getVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            bt_getVerificationCode.setClickable(false);
            // Integer division truncates, so 42700 ms left shows 42秒.
            bt_getVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
