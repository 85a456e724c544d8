/*
 * Changes the password with two server calls. Saving checks the three inputs and posts the old
 * password to validatePassword; only if that succeeds does it post the new one to changePassword.
 * Both requests carry the session cookie from the application object and parse replies into Base,
 * and a toast shows the mapped error code on failure. After a successful change the new password
 * is also stored in preferences under password and the screen closes.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class ExchangePasswordActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_save;
	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_newPwd2;
	/**
	 * Kept in fields so that changePwd, which runs later from the validation callback, can still
	 * read newPwd.
	 */
	private String oldPwd;
	private String newPwd;
	private String newPwd2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange_password);
		init();
		initData();
	}
	
	public void init() {
		//获取控件
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_oldPwd = (EditText) findViewById(R.id.et_input_oldpassword);
		et_newPwd = (EditText) findViewById(R.id.et_input_newpassword);
		et_newPwd2 = (EditText) findViewById(R.id.et_comfim_newpassword);
		
		//监听
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangePasswordActivity.this.finish();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOldPwd();
			}
		});
	}
	
	private void initData(){
		//初始化网络请求核心类
		httpUtils = new HttpUtils();
		//初始化Json解析工具
		jsonUtil = new JsonUtil();
		//初始化全局变量
		application = (MyApp) getApplication();
	}
	
	/**
	 * 验证旧密码
	 */
	private void checkOldPwd(){
		//输入合法校验
		oldPwd = et_oldPwd.getText().toString();
		newPwd = et_newPwd.getText().toString();
		newPwd2 = et_newPwd2.getText().toString();
		// All three fields share one empty-field message, and only the first failing check is
		// shown.
		if(TextUtils.isEmpty(oldPwd)){
			showToast("密码不能为空");
		}else if(TextUtils.isEmpty(newPwd)){
			showToast("密码不能为空");
		}else if(TextUtils.isEmpty(newPwd2)){
			showToast("密码不能为空");
		}else if(!newPwd.equals(newPwd2)){
			showToast("两字密码不一致,请重新输入");
		}else{
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				// Only the old password goes in this request; the new one is held back until
				// validation succeeds.
				jsonObject.put("password", oldPwd);
				params.addHeader("Content-Type","application/json");
				params.addHeader("Cookie","JSESSIONID="+application.getSessionId());
				params.setBodyEntity(new StringEntity(jsonObject.toString(),"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "validatePassword",params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
					if(base.isSuccess()){
						// Chained here so the change request is sent only after the server accepts
						// the old password.
						changePwd();
					}else{
						showToast(HttpTool.getErrorInfo(base.getCode()));
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("网络连接错误");
				}
			});
		}
	}
	
	/**
	 * 验证成功,开始修改密码
	 */
	private void changePwd(){
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Uses the value captured at save time, not a fresh read of the input.
			jsonObject.put("newPassword", newPwd);
			params.addHeader("Content-Type","application/json");
			params.addHeader("Cookie","JSESSIONID="+application.getSessionId());
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,Constants.SERVER_HOST + "changePassword", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				if(base.isSuccess()){
					showToast("密码修改成功!");
					// Keeps the locally stored password in step with the server, so later reads of
					// this preference get the new value.
					PreferenceUtil.put(ExchangePasswordActivity.this, "password", newPwd);
					finish();
				}else{
					showToast(HttpTool.getErrorInfo(base.getCode()));
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络连接错误");
			}
		}); 
	}
	
}
