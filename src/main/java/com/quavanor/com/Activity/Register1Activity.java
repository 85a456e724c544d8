/*
 * Walks the user through the first registration step: entering a phone number, an SMS code and a
 * password twice. Getting a code takes two chained requests. The code button first asks the server
 * about the number, and only a success reply triggers the request that sends the code. The same
 * click starts a 60-second countdown that keeps the button disabled. The next-step button checks
 * the fields locally, asks the server to validate the code, and on success hands the number and
 * password to Register2Activity. The inherited httpUtils and jsonUtil fields are assigned in
 * onCreate and used by all three requests.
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
import com.quavanor.com.Tools.RegUtil;
import com.quavanor.com.diyView.MyEditTextPassword;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class Register1Activity extends BaseActivity {
	private ImageView iv_back;
	private EditText et_phone_number, et_contact_message;
	private MyEditTextPassword et_password, et_comfrim_password;
	private Button bt_next_step;
	private TextView tv_login, tv_publish_standard;
	private String cellno,password, passwordComfrim, captcha;
	/**
	 * One countdown instance is reused for every code request; isRegistered cancels and restarts
	 * it rather than creating a new one.
	 */
	private TimeCount time;
	private Button bt_getVerificationCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		init();
		// 60000 ms in total with a tick every 1000 ms, so the button counts down roughly from 60
		// to 1 seconds before onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
	}

	/**
	 * Looks up the views and wires the clicks. Back and the login text both just finish, which
	 * returns to whichever screen opened this one.
	 */
	public void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_contact_message = (EditText) findViewById(R.id.et_contact_message);
		et_password = (MyEditTextPassword) findViewById(R.id.et_password);
		et_comfrim_password = (MyEditTextPassword) findViewById(R.id.et_comfrim_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_publish_standard = (TextView) findViewById(R.id.tv_personal_information);
		bt_getVerificationCode = (Button) findViewById(R.id.bt_getVerificationCode);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_publish_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register1Activity.this,
						FaceHelpPublishStandardActivity.class);
				startActivity(intent);
			}
		});

		bt_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCaptcha();
			}
		});
		bt_getVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isRegistered();
			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	//判断手机号是得正确号码,而且不存在，开启验证
	private void isRegistered() {

		// The number is read fresh from the field on every click, so edits made after an earlier
		// attempt are picked up.
		cellno = et_phone_number.getText().toString();

		if (!RegUtil.isMobileNumber(cellno)) {

			showToast("手机号不合法,请验证后输入!");
		} else {

			JSONObject jsonObject = new JSONObject();
			RequestParams params = new RequestParams();
			// If building the JSON or the entity throws, the stack trace is printed and the
			// request below is still sent with whatever params already hold.
			try {
				jsonObject.put("cellno", cellno);
				params.addHeader("Content-Type", "application/json");
				params.setBodyEntity(new StringEntity(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cancel before start restarts the 60-second window from the top. It starts before the
			// server answers, so the button stays disabled even when the check or the send fails.
			time.cancel();
			time.start(); // 开始计时
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Constants.SERVER_HOST + "checkAccountExist", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Base base = jsonUtil.parseJsonToType(
									responseInfo.result, Base.class);

							// Only a success reply leads on to sendCheckMsg. Any other code is
							// turned into a user message by HttpTool.getErrorInfo.
							if (base.isSuccess()) {
								sendCheckMsg();// 发送验证码到手机
							} else {
								showToast(HttpTool.getErrorInfo(base.getCode())); //根据返回的code判断提示消息

							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							L.d(s);
							showToast("服务器连接超时");
						}
					});
		}
	}

	// 从服务器获取验证码
	private void sendCheckMsg() {
		// Re-reads and re-validates the number, because the field may have been edited while the
		// first request was in flight.
		cellno = et_phone_number.getText().toString();
		if (!RegUtil.isMobileNumber(cellno)) {

			showToast("手机号不合法,请验证后输入!");
		} else {

			JSONObject jsonObject = new JSONObject();
			RequestParams params = new RequestParams();
			try {
				jsonObject.put("cellno", cellno);
				params.addHeader("Content-Type", "application/json");
				params.setBodyEntity(new StringEntity(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Constants.SERVER_HOST + "fetchCaptchaDakota", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.d("result:"+responseInfo.result);
							Base base = jsonUtil.parseJsonToType(
									responseInfo.result, Base.class);
							if (base.isSuccess()) {

								showToast("验证码发送，请稍后...");
							} else {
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

	// 验证验证码.
	private void checkCaptcha() {
		cellno = et_phone_number.getText().toString();
		captcha = et_contact_message.getText().toString();
		password = et_password.getText().toString();
		passwordComfrim = et_comfrim_password.getText().toString();

		// The checks run in this order and only the first failing one shows its toast, with no
		// request sent. The number is only checked for emptiness here, and the code is never
		// format-checked.
		if (TextUtils.isEmpty(cellno)) {  //验证手机号
			showToast("手机号不能为空");
		} 
		else if (TextUtils.isEmpty(captcha)) { //验证验证码是否输入
			showToast("验证码不能为空");
		} 
		else if (!RegUtil.isPassword(password)
				|| !RegUtil.isPassword(passwordComfrim)) {//验证密码格式
			showToast("密码必须以字母加数字6～18位哦");
		} 
		else if (!password.equals(passwordComfrim)) {//验证密码是否一致
			showToast("两次密码输入不一致");
		} 
		else {

			JSONObject jsonObject = new JSONObject();
			RequestParams params = new RequestParams();
			try {
				jsonObject.put("cellno", cellno);
				jsonObject.put("captchaStr", captcha);
				params.addHeader("Content-Type", "application/json");
				params.setBodyEntity(new StringEntity(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the number and code go to the server. The password is not sent at this step and
			// travels on to step two in the intent.
			httpUtils.send(HttpRequest.HttpMethod.POST,Constants.SERVER_HOST + "validateCaptcha", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
							if (base.isSuccess()) {
								Intent intent = new Intent(Register1Activity.this,Register2Activity.class);
								intent.putExtra("cellno", cellno);
								intent.putExtra("password", password);
								// This activity is not finished, so pressing back on step two
								// returns here with the fields still filled.
								startActivity(intent);
							} else {
								showToast(HttpTool.getErrorInfo(base.getCode()));
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							showToast("网络连接超时");
						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	// 计时器
	class TimeCount extends CountDownTimer {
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
			bt_getVerificationCode.setClickable(false);
			// Integer division truncates, e.g. 59400 ms remaining shows as 59.
			bt_getVerificationCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
