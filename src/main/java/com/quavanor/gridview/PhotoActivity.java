/*
 * Shows one picked photo full screen, using the ID extra as an index into Bimp.bmp; delete removes
 * that index from the bitmaps and paths together and lowers the count, keeping the shared lists
 * aligned.
 */
package com.quavanor.gridview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavanor.com.Activity.BaseActivity;
import com.quavanor.com.facehelp.R;

/**
 * 预览已选的图片,可删除
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		final int id = getIntent().getIntExtra("ID", 0);
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(Bimp.bmp.get(id));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.bmp.remove(id);
				Bimp.paths.remove(id);
				Bimp.count--;
				finish();
			}
		});
	}
}
