/*
 * Base in-app web page. It loads the url extra with JavaScript on, keeps navigation inside the
 * WebView, and copies each page title into the title bar. Back walks the WebView history before
 * closing the screen. beforeLoad runs after the views and clients are set up and before the first
 * loadUrl.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.com.facehelp.R;

/**
 * 应用内网页（首页广告）
 */
public class WebActivity extends Activity {
    protected ImageView iv_back;
    protected TextView tv_title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_view);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        beforeLoad();
        // The intent must carry extras. Without any, getExtras() returns null and this line throws
        // NullPointerException.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    /** 加载网页前的准备，子类（积分商城）在这里设置标题栏颜色和JS接口 */
    protected void beforeLoad() {
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first. The activity closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
