/*
 * Shows text with its web addresses turned into tappable links; only setUrlText adds links, a
 * plain setText call does not.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本中的网址可以点击打开.
 */
public class HttpTextView extends TextView {

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(String text) {
        setText(text);
        // 找到网址时Linkify同时设置LinkMovementMethod
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }
}
