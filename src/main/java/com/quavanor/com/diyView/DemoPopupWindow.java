/*
 * Bottom popup for saving a given bitmap. The save button dismisses the popup and passes the
 * bitmap to BitmapUtil.saveImageToGallery; the cancel button only dismisses it.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.quavanor.com.Tools.BitmapUtil;
import com.quavanor.com.facehelp.R;

/**
 * demo 底部弹窗.
 */
public class DemoPopupWindow extends BottomPushPopWindow<Void> {

	private Bitmap bitmap;

	public DemoPopupWindow(Context ctx, Bitmap bitmap) {

		// No data is passed to the base class; the bitmap is kept in a field for the save handler.
		super(ctx, null);
		this.bitmap = bitmap;
	}

	@Override
	protected View generateCustomView(Void data) {

		final View root = View.inflate(context, R.layout.popup_save_bitmap,
				null);
		View saveView = root
				.findViewById(R.id.popup_save_bitmap_save);
		saveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				BitmapUtil.saveImageToGallery(context, bitmap);
			}
		});

		View cancelView = root
				.findViewById(R.id.popup_save_bitmap_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return root;
	}
}
