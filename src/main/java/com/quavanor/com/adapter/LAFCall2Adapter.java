/*
 * Shows a read-only list of Waiter candidates as avatar-and-name rows. Only the first row shows
 * the type header, and every row's call icon is hidden. Rows are recycled through a tagged
 * ViewHolder, so each bind resets any state a previous position may have left.
 */
package com.quavanor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.Waiter;
import com.quavanor.com.facehelp.R;

import java.util.List;

public class LAFCall2Adapter extends BaseAdapter {
	private List<Waiter> list;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public LAFCall2Adapter(List<Waiter> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = inflater.from(context);

		// Images are cached under Constants.IMG_CACHE_PATH. Any avatar that fails to load falls
		// back to the default avatar drawable.
		bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.12f);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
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
			// The holder is stored as the view's tag so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Waiter waiter = list.get(position);
		// Both branches set visibility because a view first used at position 0 can come back at a
		// later position with the header still visible.
		if (position == 0) {
			viewHolder.tv_type.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_type.setVisibility(View.GONE);
		}
		viewHolder.tv_name.setText(waiter.getName());
		bitmapUtils.display(viewHolder.cirImg, Constants.PUBLISHERICON
				+ waiter.getNameImg());
		// Hidden on every bind, so these rows never offer the call action.
		viewHolder.img_call.setVisibility(View.GONE);
		return convertView;

	}

	private class ViewHolder {
		private TextView tv_name;
		private CircleImageView cirImg;
		private ImageView img_call;
		private TextView tv_type;
	}
}
