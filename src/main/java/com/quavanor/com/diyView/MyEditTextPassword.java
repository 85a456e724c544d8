/*
 * An EditText that masks its input from construction; the transformation is set after the XML
 * attributes are applied, so it wins over them.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：输入内容以圆点显示.
 */
public class MyEditTextPassword extends EditText {

    public MyEditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
