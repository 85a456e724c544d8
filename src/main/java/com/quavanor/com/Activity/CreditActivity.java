/*
 * Extends the in-app web page with a title bar coloured from the intent and with a JavaScript
 * bridge. Calls the page makes on the injected object are moved onto the main thread with
 * webView.post and handed, together with the WebView, to the static creditsListener. The listener
 * is a static field, so it must be set before the page calls the bridge. The bridge is added in
 * beforeLoad, which WebActivity runs before loadUrl, so the first page load can already see it.
 */
package com.quavanor.com.Activity;

import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavanor.com.facehelp.R;

/**
 * 兑吧积分商城网页。页面通过JS对象duiba_app通知分享、登录、复制券码和刷新积分，
 * 由creditsListener处理
 */
public class CreditActivity extends WebActivity {
    /**
     * Shared by every instance. Each bridge call reads it when its posted Runnable runs, not at
     * the moment the page called.
     */
    public static CreditsListener creditsListener;

    public interface CreditsListener {
        void onShareClick(WebView webView, String url, String thumbnail, String title, String subtitle);

        void onLoginClick(WebView webView, String url);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }

    @Override
    protected void beforeLoad() {
        // Both extras are colour strings in a form Color.parseColor accepts, such as "#FF6600". An
        // absent extra keeps the layout's colours, and a string parseColor cannot read makes it
        // throw IllegalArgumentException.
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        if (navColor != null) {
            findViewById(R.id.ll_title_bar).setBackgroundColor(Color.parseColor(navColor));
        }
        if (titleColor != null) {
            tv_title.setTextColor(Color.parseColor(titleColor));
            // The back arrow is tinted with the same colour as the title text.
            iv_back.setColorFilter(Color.parseColor(titleColor));
        }
        // The page reaches this object as window.duiba_app. Only the methods annotated
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(new CreditsJs(), "duiba_app");
    }

    /**
     * 页面调用的方法（在JS线程上运行，转到主线程再交给creditsListener）
     */
    private class CreditsJs {
        @JavascriptInterface
        public void share(final String url, final String thumbnail, final String title, final String subtitle) {
            // The final parameters are captured by the Runnable, so the listener runs later, after
            // this method has already returned to the page.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onShareClick(webView, url, thumbnail, title, subtitle);
                }
            });
        }

        @JavascriptInterface
        public void login() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The URL is read inside the Runnable because WebView.getUrl must be called on
                    // the UI thread. It gives the page that is current when the Runnable runs.
                    creditsListener.onLoginClick(webView, webView.getUrl());
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onCopyCode(webView, code);
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onLocalRefresh(webView, credits);
                }
            });
        }
    }
}
