/*
 * Lets a user withdraw part of their account balance to an Alipay account. The balance arrives as
 * the "money" intent extra, and the phone number comes from saved preferences under cellno. A
 * withdrawal passes through three steps chained by callbacks: withdraw checks the form locally,
 * checkVailCode asks the server to validate the SMS code, and only when that succeeds does
 * requestWidthdraw submit the amount, account and name. The form values are kept in fields between
 * these steps, so the submission carries what the form held when the button was pressed. A
 * separate button requests the SMS code and starts a 60-second countdown that keeps it unclickable
 * while it runs.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.LocalFileUtils;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.dialog.AlertView;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class GetMoneyActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_get_money_info;
    private HttpPost postMethod;

    private TextView tv_account_detail;
    private EditText et_jine, et_account, et_alipayAccountName, et_captcha;
    private Button bt_get_money;
    private Button bt_getVerificationCode;
    /**
     * money, account, name and vailCode hold the form values captured by withdraw and are read
     * later inside network callbacks. cellno starts empty and is replaced in init.
     */
    private String money, account, name, vailCode, captchaVaildOrNot = "false", cellno = "";
    private TimeCount time;
    /**
     * Balance shown in tv_account_detail and compared against in the limit checks of withdraw.
     */
    private float userBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_get_money);
        init();
    }

    private void initWithoutLogin() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_get_money_info = (TextView) findViewById(R.id.tv_get_money_info);
        bt_get_money = (Button) findViewById(R.id.bt_get_money);
        bt_getVerificationCode = (Button) findViewById(R.id.bt_getVerificationCode);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMoneyActivity.this.finish();
            }
        });

        tv_get_money_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String takeTxt = LocalFileUtils.getStringFormAsset(GetMoneyActivity.this, "take_money.txt");
                new AlertView("提现说明", takeTxt, null, new String[]{"确定"}, null,
                        GetMoneyActivity.this, AlertView.Style.Alert, null).setCancelable(true).show();
            }
        });

        bt_getVerificationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(GetMoneyActivity.this, "亲，未登录不能获取验证码！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        bt_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(GetMoneyActivity.this, "亲，未登录不能提现！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Called from onCreate. It finds the views, reads the balance and phone number, shows the
     * balance and wires the four click handlers.
     */
    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_get_money_info = (TextView) findViewById(R.id.tv_get_money_info);

        tv_account_detail = (TextView) findViewById(R.id.tv_account_detail);
        et_jine = (EditText) findViewById(R.id.et_jine);
        et_account = (EditText) findViewById(R.id.et_account);
        et_alipayAccountName = (EditText) findViewById(R.id.et_alipayAccountName);
        et_captcha = (EditText) findViewById(R.id.et_contact_message);

        bt_getVerificationCode = (Button) findViewById(R.id.bt_getVerificationCode);
        bt_get_money = (Button) findViewById(R.id.bt_get_money);

        application = (MyApp) getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        // Float.valueOf throws if the "money" extra is missing or not numeric, so the starting
        // activity must supply it as a numeric string. For example, "35.5" is stored and displayed
        // as 35.5.
        userBalance=Float.valueOf(getIntent().getStringExtra("money"));
        cellno = PreferenceUtil.get(this,"cellno");
        L.d("userBalance:" + userBalance + "  cellno" + cellno);
        tv_account_detail.setText(userBalance + "");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMoneyActivity.this.finish();
            }
        });

        tv_get_money_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdrawal rules text is read from the take_money.txt asset on each tap and
                // shown in a cancelable AlertView with one button.
                String takeTxt = LocalFileUtils.getStringFormAsset(GetMoneyActivity.this, "take_money.txt");
                new AlertView("提现说明", takeTxt, null, new String[]{"确定"}, null,
                        GetMoneyActivity.this, AlertView.Style.Alert, null).setCancelable(true).show();
            }
        });

        bt_getVerificationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVailCode();
            }
        });

        bt_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });

    }


    /**
     * Stores the response's success value as a string in captchaVaildOrNot. On malformed JSON the
     * previous value, initially "false", is kept.
     */
    public void parseCaptchaResult(String strResult) {
        try {
            JSONObject jsonObj = new JSONObject(strResult);
            captchaVaildOrNot = jsonObj.getString("success");
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
    }

    /**
     * 提现请求
     */
    private void withdraw() {
        // Values are copied into fields here because checkVailCode and requestWidthdraw use them
        // later from their callbacks.
        money = et_jine.getText().toString();
        account = et_account.getText().toString();
        name = et_alipayAccountName.getText().toString();
        vailCode = et_captcha.getText().toString();

        // Checks run in order and only the first failure is reported. The amount is parsed only
        // after RegUtil.isAmount has accepted the text. Example: with a balance of 50, "30" passes
        // every check, "15" fails the 20 minimum and "60" exceeds the balance. With a balance of
        // 15, every amount is refused by the balance check before the amount itself is compared.
        if (TextUtils.isEmpty(money)) {
            showToast("金额不能为空");
        } else if (!RegUtil.isAmount(money)) {
            showToast("金额格式不正确");
        } else if (TextUtils.isEmpty(account)) {
            showToast("账号不能为空");
        } else if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(vailCode)) {
            showToast("验证码不能为空");
        } else if (userBalance < 20) {
            showToast("余额不足20元,不能提现");
        } else if (Float.valueOf(money) < 20) {
            showToast("高于20元才能提现");
        } else if (userBalance < Float.valueOf(money)) {
            showToast("您的提现金额大于您现在脸帮账户余额,请重新输入金额");
        } else {
            checkVailCode(vailCode);
        }

    }

    private void getVailCode() {
        if (!RegUtil.isMobileNumber(cellno)) {
            showToast("手机号不合法,请验证后输入!");
        } else {
            // The countdown starts before the request is sent, so the button stays blocked for the
            // full 60 seconds, ticking once per second, even when the request fails.
            time = new TimeCount(60000, 1000);
            time.start();
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            try {
                jsonObject.put("cellno", cellno);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString()));
            } catch (Exception e) {
                // If building the body throws, the exception is only printed and the request is
                // still sent with whatever headers and body were set so far.
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "fetchCaptchaDakota", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    L.d("result:" + responseInfo.result);
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    // On a successful Base the user is told the code is on its way. Otherwise the
                    // server's code is turned into a message by HttpTool.getErrorInfo.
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


    private void checkVailCode(String vaildateCode) {
        // Sends cellno and the entered code as captchaStr, encoded as UTF-8. requestWidthdraw runs
        // only when the server's Base reports success. A failed request shows the raw failure
        // message from the HTTP library.
        if (TextUtils.isEmpty(cellno)) {
            showToast("手机号不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            RequestParams params = new RequestParams();
            try {
                jsonObject.put("cellno", cellno);
                jsonObject.put("captchaStr", vaildateCode);
                params.addHeader("Content-Type", "application/json");
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "validateCaptcha", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    L.d("reg1: " + responseInfo.result);
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        requestWidthdraw();
                    } else {
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast(s);
                }
            });

        }
    }


    /**
     * 提现
     */
    private void requestWidthdraw() {
        RequestParams params = new RequestParams();
        JSONObject jsonObj = new JSONObject();
        try {
            // The amount is sent as the original text, not as the parsed float, along with the
            // Alipay account and the holder name under aliID. The session id from MyApp goes in a
            // JSESSIONID cookie.
            jsonObj.put("withdrawAmt", money);
            jsonObj.put("aliAccount", account);
            jsonObj.put("aliID", name);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObj.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "submitWithdrawRequest", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    showToast("提现成功,如通过我们的审核，将在两个工作日内打入金额到您支付宝账户");
                    /**
                     * 跳到主页
                     */
                    Intent intent = new Intent(GetMoneyActivity.this, MainActivity.class);
                    // On success the main screen is started with intentId 4. This activity is not
                    // finished here.
                    intent.putExtra("intentId", 4);
                    startActivity(intent);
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

    /**
     * Reads userBalance from the first entry of contenet.list. Malformed JSON, a missing key or an
     * empty list throws JSONException, which is printed, and userBalance is left unchanged. It
     * does not refresh tv_account_detail.
     */
    public void parseBalance(String strResult) {
        try {
            JSONObject jsonObj = new JSONObject(strResult);
            JSONObject contenet = jsonObj.getJSONObject("contenet");
            JSONArray list = contenet.getJSONArray("list");
            JSONObject object = (JSONObject) list.get(0);
            userBalance = (float) object.getDouble("userBalance");
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
    }

    // 倒计时
    class TimeCount extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval in milliseconds; getVailCode passes 60000
         * and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            bt_getVerificationCode.setText("重新验证");
            bt_getVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is turned off on each tick, and onFinish restores it along with the
            // button text.
            bt_getVerificationCode.setClickable(false);
            // Shows the whole seconds remaining, truncated; for example, 59400 ms left displays
            // 59秒.
            bt_getVerificationCode.setText((millisUntilFinished / 1000) + "秒");
        }
    }

}
