/*
 * First step of changing the phone number. The entered password is posted with the session cookie
 * to validatePassword, and only a successful reply moves on to ExchangePhone2Activity. Unlike the
 * sibling screens, the application object, HTTP client and JSON helper are fetched or created
 * inside checkPassword on each attempt rather than once at creation.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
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

public class ExchangePhone1Activity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_next_step;
	private EditText et_password;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange_phone1);
		init();
	}

	public void init() {
		//获取控件
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_next_step = (TextView) findViewById(R.id.tv_next_step);
		et_password = (EditText) findViewById(R.id.et_password);
		
		//设置监听
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangePhone1Activity.this.finish();
			}
		});
		tv_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检测密码,通过后访问网络
				checkPassword();
			}
		});
	}

	private void checkPassword(){
		String password = et_password.getText().toString();
		// Fetched before the empty check because the session cookie below needs it, and
		// BaseActivity's setup is not reached from onCreate(Bundle).
		application = (MyApp) getApplication();
		if(TextUtils.isEmpty(password)){
			showToast("请输入密码");
			// Returns early so no request goes out for an empty password.
			return;
		}
		// A new client and parser are made per attempt, and the callback below uses this jsonUtil.
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		//创建参数对象
		RequestParams params = new RequestParams();
		 //设置http请求头和请求体
		JSONObject jsonObj = new JSONObject();  
        try {  
            jsonObj.put("password",password);  
            params.addHeader("Content-Type", "application/json");  
            params.addHeader("Cookie","JSESSIONID="+application.getSessionId());  
            params.setBodyEntity(new StringEntity(jsonObj.toString(),"utf-8")); 
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "validatePassword",params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				if(base.isSuccess()){
					Intent intent = new Intent(ExchangePhone1Activity.this,ExchangePhone2Activity.class);
					startActivity(intent);
					// Finishes this step so that going back from the next screen skips the
					// password check.
					finish();
				}else{
					// A wrong password or any other server error leaves the user here to retry.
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
