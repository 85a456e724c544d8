/*
 * Base for popups that span the screen width at the bottom of an activity; each subclass builds
 * the content view from the data handed to the constructor. The window takes focus and dismisses
 * itself on a touch outside it.
 */
package com.quavanor.com.diyView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出的popupwindow，子类提供内容视图.
 */
public abstract class BottomPushPopWindow<T> extends PopupWindow {

    protected Context context;

    /**
     * generateCustomView runs inside this constructor, so subclass fields set after super() are
     * not yet set there.
     */
    public BottomPushPopWindow(Context context, T data) {
        super(context);
        this.context = context;
        setContentView(generateCustomView(data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 点击外部消失
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the window on some platform releases;
        // the transparent color keeps the content's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract View generateCustomView(T data);

    /* 在activity底部显示 */
    public void show(Activity activity) {
        // The decor view only supplies the window token; gravity BOTTOM with zero offsets puts the
        // popup against the screen's bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
