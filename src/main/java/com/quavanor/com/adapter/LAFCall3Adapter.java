/*
 * Shows one row for the receiver of a single FindMsg, using the same row layout as the candidate
 * list. The meOrNot flag chooses the style. When true, the label is grey and the call icon opens a
 * contact dialog for the receiver's phone. When false, the label is blue and the call icon is
 * hidden. The label text and the avatar and name come from findMsg in both cases.
 */
package com.quavanor.com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.facehelp.R;

public class LAFCall3Adapter extends BaseAdapter {

	private FindMsg findMsg;
	private Activity activity;

	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private boolean meOrNot = false;

	public LAFCall3Adapter(FindMsg findMsg, Activity activity, boolean meOrNot) {
		super();
		this.findMsg = findMsg;
		this.activity = activity;
		this.meOrNot = meOrNot;
		this.inflater = inflater.from(activity);
		bitmapUtils = new BitmapUtils(activity, Constants.IMG_CACHE_PATH, 0.12f);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
	}

	@Override
	public int getCount() {
		// Always one row, whatever the position; getItem and getItemId ignore position for the
		// same reason.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return findMsg;
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_call_type2, null);
			viewHolder = new ViewHolder();
			viewHolder.cirImg = (CircleImageView) convertView
					.findViewById(R.id.item_call_type2_cirimg);
			viewHolder.img_call = (ImageView) convertView
					.findViewById(R.id.item_call_type2_img_call);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_call_type2_tv_name);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.item_call_type2_tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the label colour and the call icon's behaviour differ between the two branches. The
		// text, name and avatar are the same.
		if (meOrNot) {
			viewHolder.tv_type.setText("失物已归还");
			viewHolder.tv_type.setTextColor(Color.parseColor("#999999"));
			viewHolder.tv_name.setText(findMsg.getReciverName());
			bitmapUtils.display(viewHolder.cirImg, Constants.PUBLISHERICON
					+ findMsg.getReciverNameImage());
			// The click reads the phone from findMsg at click time, so it uses whatever the shared
			// FindMsg holds then.
			viewHolder.img_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.showContactDialog(findMsg.getReciverPhone(),
							activity);
				}
			});
		} else {
			viewHolder.tv_type.setText("失物已归还");
			viewHolder.tv_type.setTextColor(Color.parseColor("#1e7bf5"));
			viewHolder.tv_name.setText(findMsg.getReciverName());
			bitmapUtils.display(viewHolder.cirImg, Constants.PUBLISHERICON
					+ findMsg.getReciverNameImage());
			// The icon is hidden here, so a click handler is only ever set in the other branch.
			viewHolder.img_call.setVisibility(View.GONE);
		}
		return convertView;

	}

	private class ViewHolder {
		private TextView tv_name;
		private CircleImageView cirImg;
		private ImageView img_call;
		private TextView tv_type;
	}
}
