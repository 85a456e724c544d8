/*
 * Lists every image in the device media store, newest first, into an ImageBucket, shows them in a
 * grid loaded by Glide, and lets the user toggle selections under a cap of three that counts the
 * photos already in Bimp. Selection state lives on each ImageItem and in the selected counter, and
 * the grid is redrawn after every tap. The done button decodes each selected file at reduced size,
 * appends its path and bitmap together to Bimp, and sets Bimp.count to the list size.
 */
package com.quavanor.gridview;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavanor.com.Activity.BaseActivity;
import com.quavanor.com.facehelp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册中选择图片,选中的图片放入Bimp.paths(路径)和Bimp.bmp(缩小后的图片),最多三张
 */
public class TestPicActivity extends BaseActivity {

	private ImageBucket bucket = new ImageBucket();
	private int selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pic);
		bucket.imageList = new ArrayList<ImageItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// The full image path doubles as the thumbnail, so Glide loads the original file
				// and sizes it for the cell.
				item.thumbnailPath = item.imagePath;
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		bucket.count = bucket.imageList.size();

		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return bucket.count;
			}

			@Override
			public Object getItem(int position) {
				return bucket.imageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(TestPicActivity.this);
					// A fixed 300-pixel cell height with center crop keeps the grid uniform
					// whatever the image shape.
					iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageItem item = bucket.imageList.get(position);
				// A selected cell gets an 8-pixel padding over a colored background, which shows
				// as a frame around the picture.
				int p = item.isSelected ? 8 : 0;
				iv.setPadding(p, p, p, p);
				iv.setBackgroundColor(item.isSelected ? Color.parseColor("#57a0ff") : Color.TRANSPARENT);
				Glide.with(TestPicActivity.this).load(new File(item.thumbnailPath)).into(iv);
				return iv;
			}
		};
		GridView gv = (GridView) findViewById(R.id.gv_images);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = bucket.imageList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selected--;
				} else if (Bimp.paths.size() + selected < 3) {
					item.isSelected = true;
					selected++;
				} else {
					showToast("最多选择3张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageItem item : bucket.imageList) {
					if (item.isSelected) {
						Bitmap bm = decode(item.imagePath);
						// A file that fails to decode is skipped entirely, so paths and bmp stay
						// the same length.
						if (bm != null) {
							Bimp.paths.add(item.imagePath);
							Bimp.bmp.add(bm);
						}
					}
				}
				Bimp.count = Bimp.bmp.size();
				finish();
			}
		});
	}

	/**
	 * 按比例缩小图片,长边不超过800像素
	 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the dimensions into options, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the power-of-two sample until both sides fit; for example 3000x2000 needs sample
		// 4, giving 750x500.
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
