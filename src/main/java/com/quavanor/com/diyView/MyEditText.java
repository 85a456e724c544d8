/*
 * A plain EditText with no added behaviour; it can only be built from XML attributes.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
