/*
 * Builds an overlay dialog by inflating a layout into the activity's content view rather than a
 * separate window, with an optional title, message and a set of buttons. The constructor adds the
 * cancel button first, then destructive and other items numbered from 0, and each click calls the
 * listener before dismiss. show attaches the view and plays an enter animation; dismiss plays the
 * exit animation and removes the view only when it ends, with a flag guarding against overlapping
 * dismissals.
 */
package com.quavanor.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.com.facehelp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 仿iOS的提示框，盖在activity的内容上.
 * 按钮点击回调OnItemClickListener：destructive与others按钮依次为0、1、2…，取消按钮为-1.
 */
public class AlertView {

    public enum Style {
        Alert
    }

    private static final int CANCELPOSITION = -1;

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final View contentContainer;
    /**
     * True from the start of the exit animation until the view is removed, so repeated clicks or
     * dismiss calls start only one animation.
     */
    private boolean isDismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // The context must be an Activity or this cast throws; the overlay goes into its
        // android.R.id.content view so it covers the activity's content area.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with the parent but attachToRoot false applies the layout's parameters while
        // leaving the attaching to show().
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_alertview, decorView, false);
        contentContainer = rootView.findViewById(R.id.alertview_content);
        setText((TextView) rootView.findViewById(R.id.alertview_title), title);
        setText((TextView) rootView.findViewById(R.id.alertview_msg), msg);

        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.alertview_buttons);
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        // Cancel is added before the other items, so it comes first in the layout, and it always
        // reports -1.
        if (cancel != null) {
            addButton(buttons, cancel, CANCELPOSITION).setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Example: destructive {A} and others {B, C} give positions A=0, B=1, C=2, with only A in
        // the destructive color.
        for (int i = 0; i < items.size(); i++) {
            TextView button = addButton(buttons, items.get(i), i);
            if (destructive != null && i < destructive.length) {
                button.setTextColor(0xFFFF3B30);
            }
        }
    }

    private static void setText(TextView tv, String text) {
        if (text == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
        }
    }

    private TextView addButton(LinearLayout buttons, String text, final int position) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_alertview_button, buttons, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss starts, so it sees the dialog still attached;
                // with a null listener the click still closes the dialog.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        buttons.addView(button);
        return button;
    }

    /* 点击提示框外的阴影处是否关闭 */
    public AlertView setCancelable(boolean isCancelable) {
        // Returns this so the call can be chained after the constructor; false removes any
        // listener set earlier.
        rootView.setOnClickListener(isCancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        // A second show while attached does nothing, since adding a view that already has a parent
        // would throw.
        if (rootView.getParent() != null) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                AlertAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
    }

    public void dismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 不能在动画回调里直接移除正在绘制的view
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // Resetting the flag after removal lets the same AlertView be shown and
                        // dismissed again.
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertView.this);
                        }
                    }
                });
            }
        });
        contentContainer.startAnimation(out);
    }
}
