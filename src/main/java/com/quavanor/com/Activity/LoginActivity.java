/*
 * Login screen: it reads the phone number and password, posts them as JSON to the server's login
 * endpoint, and on a successful reply stores session state in the shared MyApp object and in
 * SharedPreferences before opening MainActivity. init wires the back, forgot-password, register
 * and login controls, and the login control calls login, which builds the request and handles its
 * reply. The application field is assigned in onCreate before init runs, so it is set before any
 * login callback writes to it.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Login;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.diyView.LoadingPop;
import com.quavanor.com.diyView.MyEditText;
import com.quavanor.com.diyView.MyEditTextPassword;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private ImageView iv_back;
	private MyEditTextPassword et_password;
	private MyEditText et_mobile_phone;
	private TextView tv_fotget_password;
	private Button bt_login;
	private Button bt_register;
	/**
	 * The JSON helper, HTTP client and loading popup are all created anew on each login attempt
	 * rather than once per screen.
	 */
	private JsonUtil jsonUtil;
	private HttpUtils httpUtils;
	private LoadingPop loadingPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This assignment must happen before init so that application is already set when the
		// login success callback uses it.
		application=(MyApp) getApplication();
		init();
	}

	public void init(){
		iv_back = (ImageView)findViewById(R.id.iv_back);
	    et_password=(MyEditTextPassword) findViewById(R.id.et_password);
	    et_mobile_phone=(MyEditText) findViewById(R.id.et_mobile_phone);
	    tv_fotget_password=(TextView) findViewById(R.id.tv_fotget_password);
		bt_login=(Button) findViewById(R.id.bt_login);
		bt_register=(Button) findViewById(R.id.bt_register);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_fotget_password.setOnClickListener(new View.OnClickListener() {  //跳到忘记密码界面重置密码
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(LoginActivity.this,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {    //跳到注册界面进行注册
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(LoginActivity.this,Register1Activity.class);
				startActivity(intent);
			}
		});
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}


	/**
	 * 登陆方法
	 */
	private void login(){
		//获取账号密码
		final String cellno=et_mobile_phone.getText().toString().trim();
		// Both values are trimmed, so input of only spaces counts as empty and falls to the
		// "cannot be empty" toast in the else branch.
		final String password=et_password.getText().toString().trim();
		if(!TextUtils.isEmpty(cellno)&&!TextUtils.isEmpty(password)){
			// The popup is anchored on layout_login and dismissed at the start of both onSuccess
			// and onFailure, so either outcome removes it.
			loadingPop=new LoadingPop(this,1,true);
			loadingPop.showInCenter(findViewById(R.id.layout_login));
			httpUtils=new HttpUtils();
			jsonUtil=new JsonUtil();
			JSONObject jsonObject = new JSONObject();
			RequestParams params=new RequestParams();
			try {
				jsonObject.put("cellno",cellno);
				jsonObject.put("password", password);
				params.addHeader("Content-Type", "application/json");
				// Any exception while building the body is only printed; the request below is
				// still sent.
				params.setBodyEntity(new StringEntity(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
				}
			// The request is a POST to SERVER_HOST + "login", and its reply is handled by the
			// anonymous callback.
			httpUtils.send(HttpRequest.HttpMethod.POST,Constants.SERVER_HOST + "login",params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingPop.dismiss();
					// The raw response text is mapped onto Login, and getSuccess decides between
					// the success branch and the error-code toast.
					Login login =jsonUtil.parseJsonToType(responseInfo.result, Login.class);
					//如果请求成功
					if (login.getSuccess()){
						showToast("登录成功");
						//登录成功获取Sessionid、school和性别信息
						String sessionId = login.contenet.getJSESSIONID();
						login.contenet.getSchoolID();
						int gender = login.contenet.getUserGender();
						// The session id, token info and login flag go into the application
						// object, and the refresh and token flags are set for the code that reads
						// them later.
						application.setSessionId(sessionId);
						application.setTokenAndInfo(login.contenet.getTokenAndInfo());
						application.setLogin(true);
						application.setFrament3Dorefresh(true);
						application.setFrament5Dorefresh(true);
						application.setFrament1Dorefresh(true);
						application.setIsNeedGetToken(true);

						//把用户信息保存到SharedPreferences里面
						PreferenceUtil.put(LoginActivity.this, "cellno", cellno);
						// Values are stored under the keys "cellno", "password", "gender" and
						// "sessionId", so any reader must use these same key strings.
						PreferenceUtil.put(LoginActivity.this, "password", password);
						PreferenceUtil.put(LoginActivity.this, "gender", gender);
						PreferenceUtil.put(LoginActivity.this, "sessionId", sessionId);
						//跳到主界面
						Intent intent=new Intent(LoginActivity.this,MainActivity.class);
						startActivity(intent);
						// Finishing here removes the login screen, so pressing back in
						// MainActivity does not return to it.
						finish();
						}else {
						//如果登陆失败
						showToast(HttpTool.getErrorInfo(login.getCode()));
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					// Network failure only dismisses the popup and shows a toast; no state is
					// changed.
					loadingPop.dismiss();
					showToast("网络连接错误");
				}
			});
		}else{
			// Reached when either field is empty after trimming, and no request is sent.
			showToast("用户名和密码不能为空");
		}

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
