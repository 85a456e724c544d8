/*
 * First step of password recovery. getVailCode checks the typed phone number, starts a 60-second
 * TimeCount that locks the code button, and asks fetchCaptchaDakota to send a code. bt_next_step
 * runs checkVailCode, which posts the number and code to validateCaptcha. Only when the server
 * accepts them does it open RepeatPasswordActivity, passing both values as extras. The time field
 * is shared by getVailCode, onDestroy and TimeCount.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class ForgetPasswordActivity extends BaseActivity {
    private Button bt_getVerificationCode;
    private EditText et_contact_message;
    private EditText et_phone_number;
    private Button bt_next_step;
    private ImageView iv_back;
    private TimeCount time;
    /**
     * Written in checkVailCode and read in its response callback to fill the intent extras.
     */
    private String cellno;
    private String vaildateCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Views and listeners are set up before httpUtils and jsonUtil exist. This works because
        // click handlers cannot run until onCreate has returned on the main thread.
        initView();
        httpUtils =new HttpUtils();
        jsonUtil =new JsonUtil();
    }
    private void  initView(){
        bt_getVerificationCode= (Button) findViewById(R.id.bt_getVerificationCode);
        et_contact_message= (EditText) findViewById(R.id.et_contact_message);
        et_phone_number= (EditText) findViewById(R.id.et_phone_number);
        bt_next_step= (Button) findViewById(R.id.bt_next_step);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            //退出当前界面
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_getVerificationCode.setOnClickListener(new View.OnClickListener() {
            //发送验证码
            @Override
            public void onClick(View view) {
                getVailCode();
            }
        });
        bt_next_step.setOnClickListener(new View.OnClickListener() {
            //检验验证码
            @Override
            public void onClick(View view) {
                checkVailCode();
            }
        });
    }
    //获取验证码
    private void getVailCode() {
        cellno = et_phone_number.getText().toString();
        // A number that RegUtil rejects only gets a toast: no timer starts and no request is sent.
        if (!RegUtil.isMobileNumber(cellno)) {
            showToast("手机号不合法,请验证后输入!");
        } else {
            //60s计时器
            if (time != null) {
                time.cancel();
            }
            // 60000 ms in 1000 ms steps. The timer starts before the request and keeps running
            // whatever the server answers.
            time = new TimeCount(60000, 1000);
            time.start();
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            String url = Constants.SERVER_HOST + "fetchCaptchaDakota";
            try {
                jsonObject.put("cellno", cellno);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString()));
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
    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep changing the button after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    //定时器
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
            // Integer division truncates, so 15300 ms left shows 15秒.
            bt_getVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    //检验验证码
    private void checkVailCode() {
        cellno =et_phone_number.getText().toString();
        vaildateCode = et_contact_message.getText().toString();
        // Only emptiness is checked; the format and the match are left to validateCaptcha.
        if (TextUtils.isEmpty(cellno)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(vaildateCode)) {
            showToast("验证码不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            String url = Constants.SERVER_HOST + "validateCaptcha";
            try {
                jsonObject.put("cellno", cellno);
                jsonObject.put("captchaStr", vaildateCode);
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
                        // This activity is not finished, so pressing back from
                        // RepeatPasswordActivity returns here with the fields still filled.
                        Intent intent = new Intent(ForgetPasswordActivity.this, RepeatPasswordActivity.class);
                        intent.putExtra("cellno",cellno);
                        // The next screen receives these values under the keys "cellno" and
                        // "captcha". Renaming a key here needs the same change where it is read.
                        intent.putExtra("captcha", vaildateCode);
                        startActivity(intent);
                    } else {
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The library's failure message is shown as it is.
                    showToast(s);
                }
            });
        }
    }

    private void init(){

    }
}
