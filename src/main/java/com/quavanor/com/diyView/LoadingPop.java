package com.quavanor.com.diyView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quavanor.com.facehelp.R;

/**
 * 加载提示popuwindow
 */
public class LoadingPop extends PopupWindow {

	private View conentView;
	private Activity context;

	public LoadingPop(Activity context) {
		this(context, 0, false);
	}

	/**
	 * A type of 0 uses view_tips_loading2; any other value uses view_tips_loading. focusable
	 * controls focusability, and outside touches never dismiss the popup.
	 */
	public LoadingPop(Activity context, int type, boolean focusable) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (type != 0)
			conentView = inflater.inflate(R.layout.view_tips_loading, null);
		else
			conentView = inflater.inflate(R.layout.view_tips_loading2, null);

		setContentView(conentView);
		// 设置弹出框的宽度和高度
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(focusable);
		setOutsideTouchable(false);
		update();

		// 实例化一个ColorDrawable颜色为透明
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置popuwindow出现和消失动画
		this.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	/**
	 * A layoutResId of 0 falls back to view_tips_loading2; any other value must be a layout resource id.
	 * update() applies the new content.
	 */
	public void setView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutResId != 0)
			conentView = inflater.inflate(layoutResId, null);
		else
			conentView = inflater.inflate(R.layout.view_tips_loading2, null);
		setContentView(conentView);
		update();

	}

	/* 在屏幕中央显示窗口 */
	public void showInCenter(View parent) {

		showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/* 显示或者隐藏窗口 */
	public void showPopWindow(View v) {

		if (!this.isShowing()) {
			this.showAsDropDown(v);
		} else {
			this.dismiss();
		}
	}

	/* 隐藏加载窗口 */
	public void cancelLoading() {
		if (this != null && this.isShowing()) {
			this.dismiss();
		}
	}

	/* 显示或者隐藏窗口 */
	public void showPopupWindow(View view) {

		if (!this.isShowing()) {
			// The x offset is half the anchor's layout width. For MATCH_PARENT (-1) it is 0, and
			// for WRAP_CONTENT (-2) it is -1. The anchor must have layout params.
			this.showAsDropDown(view, view.getLayoutParams().width / 2,
					18);

		} else {
			this.dismiss();
		}
	}
}
