/*
 * Lets the user write a text and attach images held in the static Bimp lists. The picker screens
 * fill those lists and PhotoAdapter shows them. onResume refreshes the grid after returning from
 * the picker or preview, and onDestroy clears Bimp so the next post starts empty. publish
 * Base64-encodes the text and up to three bitmaps into a JSON body and disables the button while
 * the request runs. On success it sets MyApp's setFrament3Dorefresh flag and closes.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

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
import com.quavanor.com.adapter.PhotoAdapter;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.Base64;
import com.quavanor.gridview.Bimp;
import com.quavanor.gridview.PhotoActivity;
import com.quavanor.gridview.TestPicActivity;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 发布动态(文字和最多三张图片)到广场
 */
public class PublishPostActivity extends BaseActivity {

	private EditText et_content;
	private GridView gv_photos;
	private PhotoAdapter adapter;
	private View bt_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_post);
		application = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		et_content = (EditText) findViewById(R.id.et_content);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		bt_publish = findViewById(R.id.bt_publish);
		adapter = new PhotoAdapter(this);
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the number of picked images is treated as the add cell.
				// With 2 images, positions 0 and 1 open the preview by index, and position 2 opens
				// the picker.
				if (position == Bimp.bmp.size()) {
					startActivity(new Intent(PublishPostActivity.this, TestPicActivity.class));
				} else {
					Intent intent = new Intent(PublishPostActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bimp may have changed while the picker or preview screen was on top.
		adapter.update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp is static state shared with the picker screens, so it outlives this activity unless
		// it is reset here.
		Bimp.bmp.clear();
		Bimp.paths.clear();
		Bimp.count = 0;
	}

	private void publish() {
		String momentTxt = et_content.getText().toString();
		// Text alone or at least one image is enough. Only both empty is rejected.
		if (TextUtils.isEmpty(momentTxt) && Bimp.bmp.size() == 0) {
			showToast("内容不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			// getBytes uses the platform default charset, which is UTF-8 on Android. The Base64
			// text of those bytes is what gets sent.
			json.put("momentTxt", Base64.encode(momentTxt.getBytes()));
			// Keys are numbered from 1, so image index 0 becomes imgStr1 and imgExt1. Images
			// beyond the third are not sent even if Bimp holds more.
			for (int i = 0; i < Bimp.bmp.size() && i < 3; i++) {
				json.put("imgStr" + (i + 1), BitmapUtil.bitmapToBase64(Bimp.bmp.get(i)));
				json.put("imgExt" + (i + 1), "jpg");
			}
			params.addHeader("Content-Type", "application/json");
			params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Disabled before sending so repeated taps cannot post twice. Each failure path enables it
		// again, while success finishes the screen.
		bt_publish.setEnabled(false);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_publishMoment, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				if (base.isSuccess()) {
					showToast("发布成功");
					application.setFrament3Dorefresh(true);
					finish();
				} else {
					bt_publish.setEnabled(true);
					showToast(HttpTool.getErrorInfo(base.getCode()));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				bt_publish.setEnabled(true);
				showToast("网络连接错误");
			}
		});
	}
}
