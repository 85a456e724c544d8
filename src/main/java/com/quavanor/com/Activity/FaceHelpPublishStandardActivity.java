/*
 * Shows the publishing rules text. onCreate wires the title and the back button, then calls
 * getGuideText. getGuideText posts an empty JSON object with the session cookie. On a successful
 * Base reply it puts the text field of the reply's contenet object into tv_standard_text. A
 * failure only shows a toast and leaves the text view as laid out.
 */
package com.quavanor.com.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.Base;
import com.quavanor.com.facehelp.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 发布规范：文字从服务器获取
 */
public class FaceHelpPublishStandardActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_standard_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_standard);
        application = (MyApp) getApplication();
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_standard_text = (TextView) findViewById(R.id.tv_standard_text);
        tv_title.setText("发布规范");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getGuideText();
    }

    /**
     * Uses the same request shape as the other screens: JSON content type and the JSESSIONID
     * cookie from MyApp. The body is "{}" because the call takes no arguments.
     */
    private void getGuideText() {
        RequestParams params = new RequestParams();
        try {
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(new JSONObject().toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL_getCurrentPublishGuideText, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is read twice: once into Base for success and code, then again as raw
                // JSON for the payload under contenet.
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    JSONObject object = jsonUtil.getObject(responseInfo.result, "contenet");
                    // optString returns an empty string when text is missing, so the view is
                    // cleared rather than the call throwing.
                    tv_standard_text.setText(object.optString("text"));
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
