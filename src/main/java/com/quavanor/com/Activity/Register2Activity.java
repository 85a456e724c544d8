/*
 * Carries out the second registration step: choosing a school from an autocomplete list loaded
 * from an asset file, and choosing a gender by tapping one of two rows. Register sends the number
 * and password received from step one, plus gender and school, to beginRegister. On success it
 * immediately logs in with the same number and password. The login result goes into the MyApp
 * object and preferences before Register3Activity opens. onCreate reads the extras before init and
 * initData, because the request handlers rely on them.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavanor.com.Tools.LocalFileUtils;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class Register2Activity extends BaseActivity {

	private AutoCompleteTextView autoCompleteTextView;
	private ArrayAdapter<String> adapter;
	private LinearLayout ll_choose_boy;
	private LinearLayout ll_choose_girl;
	private TextView mTextView;
	private ImageView iv_back, iv_sex_choose_boy, iv_sex_choose_girl;
	private TextView tv_login, tv_choose_boy, tv_choose_gril;
	private Button bt_register;
	/**
	 * gender stays null until a row is tapped, which blocks registration. It holds the literal
	 * strings sent to the server.
	 */
	private String school, gender;//学校, 性别
	private String cellno;//手机号
	private String password;//密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Both extras are null if the activity is started without them. org.json's put with a null
		// value removes the key, so the request bodies would then omit it.
		cellno = getIntent().getStringExtra("cellno");
		password = getIntent().getStringExtra("password");
		init();
		initData();
		initView();
	}

	private void init() {
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_login = (TextView) findViewById(R.id.tv_login);
		bt_register = (Button) findViewById(R.id.bt_register);
		iv_sex_choose_boy = (ImageView) findViewById(R.id.iv_sex_choose_boy);
		iv_sex_choose_girl = (ImageView) findViewById(R.id.iv_sex_choose_girl);
		tv_choose_boy = (TextView) findViewById(R.id.tv_choose_boy);
		tv_choose_gril = (TextView) findViewById(R.id.tv_choose_gril);
		ll_choose_boy = (LinearLayout) findViewById(R.id.linearLayout1);
		ll_choose_girl = (LinearLayout) findViewById(R.id.linearLayout2);

		// The two row handlers swap drawables and colours so that only the last-tapped row looks
		// selected and its value is in gender.
		ll_choose_boy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_sex_choose_boy.setBackgroundResource(R.drawable.sex_choose_boy_hl);
				tv_choose_boy.setTextColor(getResources().getColor(R.color.color_blue));
				iv_sex_choose_girl.setBackgroundResource(R.drawable.sex_choose_girl);
				tv_choose_gril.setTextColor(getResources().getColor(R.color.color_gray));
				gender = "男";
			}
		});

		ll_choose_girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_sex_choose_boy.setBackgroundResource(R.drawable.sex_choose_boy);
				tv_choose_boy.setTextColor(getResources().getColor(R.color.color_gray));
				iv_sex_choose_girl.setBackgroundResource(R.drawable.sex_choose_gril_hl);
				tv_choose_gril.setTextColor(getResources().getColor(R.color.color_red));
				gender = "女";
			}
		});
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the login screen and finishes this one, so back from login skips step two.
				startActivity(new Intent(Register2Activity.this, LoginActivity.class));
				finish();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerSchoolAndSex();
			}
		});
	}

	private void initData() {

		// Each entry in the asset must end with a tab followed by a newline. For example,
		// "A\t\nB\t\n" gives ["A", "B"], because split drops the trailing empty string, while
		// plain newline-separated text gives a single entry.
		String[] array = LocalFileUtils.getStringFormAsset(this, "gaoxiao.txt").split("\t\n");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);

		autoCompleteTextView.setAdapter(adapter);
		// application must be set here, because the login callback uses it to store the session.
		application = (MyApp) getApplication();
		
	}
	//注册学校
	private void registerSchoolAndSex() {
		// Trimmed, so whitespace-only input counts as empty. Any text is accepted, not only names
		// from the list.
		school = autoCompleteTextView.getText().toString().trim();

		if (TextUtils.isEmpty(school)) {
			showToast("学校不能为空");
		} 
		else if (TextUtils.isEmpty(gender)) {
			showToast("性别不能为空");
		} 
		else {
			// Fresh helpers are created per click and assigned to the inherited fields, which
			// login() then reuses for its follow-up request.
			httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonUtil = new JsonUtil();
			try {
				jsonObject.put("cellno", cellno);
				jsonObject.put("password", password);
				jsonObject.put("gender", gender);
				jsonObject.put("school", school);
				params.addHeader("Content-Type", "application/json");
				// UTF-8 is stated explicitly so the Chinese gender and school text encode
				// correctly. The single-argument constructor used elsewhere takes the library's
				// default charset.
				params.setBodyEntity(new StringEntity(jsonObject.toString(),
						"utf-8"));

				// The send sits inside the try, so an exception while building the body skips the
				// request entirely.
				httpUtils.send(HttpRequest.HttpMethod.POST,
						Constants.SERVER_HOST + "beginRegister", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Base base = jsonUtil.parseJsonToType(
										responseInfo.result, Base.class);
								if (base.isSuccess()) {
									login();
								} else {
									showToast(HttpTool.getErrorInfo(base.getCode()));
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {

								showToast("服务器连接超时");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 根据手机号和密码登陆.
	private void login() {

		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("cellno", cellno);
			json.put("password", password);
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.SERVER_HOST + "login", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Login login = jsonUtil.parseJsonToType(
								responseInfo.result, Login.class);
						// On success the session id goes into MyApp and the number, password and
						// numeric gender from the reply go into preferences. After that the next
						// screen opens.
						if (login.getSuccess()) {
							String sessionId = login.contenet
									.getJSESSIONID();
							login.contenet.getSchoolID();
							int gender = login.contenet.getUserGender();

							application.setSessionId(sessionId);
							application.setLogin(true);
							
							PreferenceUtil.put(Register2Activity.this,"cellno", cellno);
							PreferenceUtil.put(Register2Activity.this,"password", password);
							PreferenceUtil.put(Register2Activity.this,"gender", gender);
							
							Intent intent = new Intent(Register2Activity.this,Register3Activity.class);
							startActivity(intent);
							// Finishing removes step two, so back from step three does not return
							// to the registration form.
							finish();
						} else {
							showToast(HttpTool.getErrorInfo(login.getCode()));
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showToast("服务器连接超时");
					}
				});
	}

	private void initView() {

	}

	private List<String> getListArray(String[] array) {

		ArrayList<String> titleArray = new ArrayList<String>();
		for (String title : array) {
			titleArray.add(title);
		}
		return titleArray;
	}
}
