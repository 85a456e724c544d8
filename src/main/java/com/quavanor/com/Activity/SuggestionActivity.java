/*
 * Sends user feedback text to the server. The back image closes the screen, and the send text
 * triggers feedback(). That method requires a logged-in session and non-empty text, then posts the
 * text with the stored session id as a cookie. The screen closes only when the server reports
 * success.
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

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class SuggestionActivity extends BaseActivity {

	private HttpPost postMethod;

	private EditText et_suggestion;
	private ImageView iv_back;
	private TextView tv_send;

	private String cellno = "";
	private String JSessionID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_suggestion);
		init();
	}

	/**
	 * 初始化控件和返回键、发送的监听
	 */
	public void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		// The application object supplies both the login flag and the session id that feedback()
		// depends on.
		application = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedback();
			}
		});
	}
	private void feedback() {
		String feedbackMsg = et_suggestion.getText().toString();
		// The login check comes first. A logged-out user with an empty box therefore sees the
		// login message rather than the empty-content message.
		if (!application.isLogin()) {
			showToast("登录后才可发表信息");
		} else if (TextUtils.isEmpty(feedbackMsg)) {
			showToast("内容不能为空");
		} else {
			RequestParams params = new RequestParams();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("feedback", feedbackMsg);
				params.addHeader("Content-Type", "application/json");
				// The session is passed by hand as a JSESSIONID cookie taken from the application
				// object, not from the HttpUtils cookie store.
				params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
				params.setBodyEntity(new StringEntity(jsonObj.toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "submitFeedback", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
					// On failure the screen stays open with the typed text intact, and the toast
					// shows the message HttpTool maps from the returned code.
					if (base.isSuccess()) {
						showToast("您的建议已收到,我们会及时处理.");
						finish();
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
	}

}
