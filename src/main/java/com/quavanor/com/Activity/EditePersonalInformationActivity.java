/*
 * One screen serves two flows, chosen by the serializable userInfo extra. Without it, this is a
 * first-time profile form that also takes an invitation code and opens MainActivity after saving.
 * With it, the fields are prefilled, the code box is hidden, and saving opens PersonEditActivity
 * with the updated object. A picked gallery image is scaled and kept in avatar until save runs.
 * save builds a Register, serialises it as JSON and posts it with the session cookie. The Base
 * reply then decides between moving on and showing the mapped error.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.BitmapUtil;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Register;
import com.quavanor.com.entity.Tag;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 编辑个人资料(昵称、宿舍、头像、标签),保存后回到个人主页;
 * 不带 userInfo 时是注册第三步(Register3Activity):完善个人信息并可填邀请码,完成后进入主界面
 */
public class EditePersonalInformationActivity extends BaseActivity {

	private ImageView iv_back, iv_avatar;
	private EditText et_nickname, et_dorm, et_reference_code;
	private LinearLayout ll_tags;
	private Bitmap avatar;
	/**
	 * Null means the first-time flow. onCreate, save and the success callback all branch on this.
	 */
	private UserBaseInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_personal_information);
		application = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_dorm = (EditText) findViewById(R.id.et_dorm);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
		et_reference_code = (EditText) findViewById(R.id.et_reference_code);

		userInfo = (UserBaseInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo == null) {
			((TextView) findViewById(R.id.tv_title)).setText("完善个人信息");
		} else {
			// save sends a reference code only when this box has text.
			et_reference_code.setVisibility(View.GONE);
			et_nickname.setText(userInfo.getUserNickname());
			et_dorm.setText(userInfo.getDorm_address());
			// Display is attempted only when getUserNameImg is set. The picture itself is loaded
			// from getNameImgPath by xUtils BitmapUtils.
			if (userInfo.getUserNameImg() != null) {
				new BitmapUtils(this).display(iv_avatar, userInfo.getNameImgPath());
			}
			if (userInfo.getTags() != null) {
				// Tags are matched to the check boxes in ll_tags by exact label text, and a tag
				// with no matching box is ignored. Every child of ll_tags must be a CheckBox, or
				// the cast throws ClassCastException.
				for (Tag tag : userInfo.getTags()) {
					for (int i = 0; i < ll_tags.getChildCount(); i++) {
						CheckBox cb = (CheckBox) ll_tags.getChildAt(i);
						if (cb.getText().toString().equals(tag.getTag())) {
							cb.setChecked(true);
						}
					}
				}
			}
		}

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 opens the gallery picker. onActivityResult does not check the
				// request code, so any OK result that carries data is treated as a picked image.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			try {
				// The full image is decoded and then scaled to exactly 200 x 200 whatever its
				// aspect ratio, so a 4000 x 3000 photo is squashed. The scaled copy is the one
				// uploaded. A failure to open or decode is only logged, and the previous avatar
				// stays.
				Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				avatar = Bitmap.createScaledBitmap(bm, 200, 200, true);
				iv_avatar.setImageBitmap(avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void save() {
		final String nickname = et_nickname.getText().toString();
		final String dorm = et_dorm.getText().toString();
		// Only the nickname is required. An empty dorm is sent as an empty string.
		if (TextUtils.isEmpty(nickname)) {
			showToast("昵称不能为空");
			return;
		}
		Register register = new Register();
		register.setNickname(nickname);
		register.setDorm_address(dorm);
		// When no image was picked on this screen, imgStr and imgExt stay unset on the Register.
		if (avatar != null) {
			register.setImgStr(BitmapUtil.bitmapToBase64(avatar));
			register.setImgExt("jpg");
		}
		if (!TextUtils.isEmpty(et_reference_code.getText())) {
			register.setReferenceCode(et_reference_code.getText().toString());
		}
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < ll_tags.getChildCount(); i++) {
			CheckBox cb = (CheckBox) ll_tags.getChildAt(i);
			if (cb.isChecked()) {
				tags.add(cb.getText().toString());
			}
		}
		// Labels of the checked boxes are sent in layout order. With none checked, an empty array
		// is sent, not null.
		register.setTags(tags.toArray(new String[tags.size()]));

		RequestParams params = new RequestParams();
		try {
			params.addHeader("Content-Type", "application/json");
			params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
			// If building the body throws, the error is only logged and the request is still sent.
			params.setBodyEntity(new StringEntity(jsonUtil.toJson(register), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_CompletePersonalInfo, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				if (base.isSuccess()) {
					showToast("保存成功");
					if (userInfo == null) {
						// First-time flow: finish() removes this form, so back from the main
						// screen does not return to it.
						startActivity(new Intent(EditePersonalInformationActivity.this, MainActivity.class));
						finish();
						return;
					}
					Intent intent = new Intent(EditePersonalInformationActivity.this, PersonEditActivity.class);
					if (userInfo != null) {
						// The passed-in object gets the new nickname and dorm before it is handed
						// on with isMe, so the profile page opened next shows the saved values.
						userInfo.setUserNickname(nickname);
						userInfo.setDorm_address(dorm);
					}
					intent.putExtra("userInfo", userInfo);
					intent.putExtra("isMe", true);
					startActivity(intent);
					finish();
				} else {
					// On a failed save the form stays open, and HttpTool turns the server code
					// into the message shown.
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
