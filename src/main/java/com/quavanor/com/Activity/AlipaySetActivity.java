/*
 * Lets a logged-in user submit an Alipay account and name. Saving checks the two fields, then the
 * login state, and posts them as JSON with the session cookie to the changeAlipay endpoint. The
 * reply is parsed into Base: on success the screen finishes, otherwise a toast shows the mapped
 * error code. initData must run before any save, since the request uses httpUtils, jsonUtil and
 * application.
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
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class AlipaySetActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_save;
	private EditText et_alipay_account;
	private EditText et_alipay_name;
	
	/**
	 * Filled from the inputs on each save and sent as aliAccount and aliID respectively.
	 */
	private String aliAccount;
	private String aliID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alipay_set);
		init();
		initData();
	}

	public void init() {
		//获取控件
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
		et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlipaySetActivity.this.finish();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交网络请求到服务器端
				changeAlipay();
			}
			
		});
	}
	
	/**
	 * Sets the inherited helpers here because this class's one-argument onCreate never reaches
	 * BaseActivity's two-argument onCreate.
	 */
	private void initData(){
		//初始化网络请求核心类
		httpUtils = new HttpUtils();
		//初始化Json解析工具
		jsonUtil = new JsonUtil();
		//初始化全局变量
		application = (MyApp) getApplication();
	}
	
	/**
	 * 修改支付宝
	 */
	private void changeAlipay(){
		aliAccount = et_alipay_account.getText().toString();
		aliID = et_alipay_name.getText().toString();
		// Checks run in order and only the first failing one is reported. Login is checked last,
		// so empty fields are flagged even when the user is logged out.
		if(TextUtils.isEmpty(aliAccount)){
			showToast("支付宝账号不能为空");
		}else if(TextUtils.isEmpty(aliID)){
			showToast("支付宝姓名不能为空");
		}else if(!application.isLogin()){
			showToast("请先登录");
		}else{
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("aliAccount", aliAccount);
				jsonObject.put("aliID",aliID);
				params.addHeader("Content-Type","application/json");
				// The server session is identified by the JSESSIONID cookie taken from the
				// application object.
				params.addHeader("Cookie","JSESSIONID="+application.getSessionId());
				params.setBodyEntity(new StringEntity(jsonObject.toString(),"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "changeAlipay", params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
					if(base.isSuccess()){
						showToast("支付宝修改成功");
						// Closes the screen only on a server-confirmed success; on failure the
						// inputs stay filled for another try.
						finish();
					}else{
						// Turns the server's error code into a message through HttpTool.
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
}
