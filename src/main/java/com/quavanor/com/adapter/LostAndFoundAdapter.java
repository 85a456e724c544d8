/*
 * Binds a list of FindMsg lost-and-found posts to list rows, showing the publisher's avatar,
 * gender, school and nickname, the post's title, place and times, up to three thumbnails, and two
 * status markers. Each row view is inflated once per position and kept in a SparseArray with its
 * ViewHolder as the tag; every getView call then rebinds the data. Tapping a thumbnail calls
 * skipToBigPhoto, which uses the FragmentManager given to the constructor to replace the activity
 * content with a ViewFragment that opens on that picture.
 */
package com.quavanor.com.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.entity.OrderPic;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.facehelp.ViewFragment;

import java.io.Serializable;
import java.util.List;

public class LostAndFoundAdapter extends BaseAdapter {

	private List<FindMsg> list;
	private Activity activity;
	private BitmapUtils bitmapUtils;
	/**
	 * Row views keyed by list position. getView ignores convertView and reuses the view stored
	 * here, so each position inflates at most once and its view is kept for the adapter's
	 * lifetime.
	 */
	private SparseArray<View> map;
	private FragmentManager manager;

	public LostAndFoundAdapter(List<FindMsg> list, Activity activity,
			FragmentManager manager) {

		this.list = list;
		this.activity = activity;
		this.manager = manager;
		// All images load through this one BitmapUtils, which caches in Constants.IMG_CACHE_PATH;
		// a failed load shows the configured default drawable.
		bitmapUtils = new BitmapUtils(activity, Constants.IMG_CACHE_PATH, .12f);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
		map = new SparseArray<View>();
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View view = null;

		// The first time a position is shown, its layout is inflated and each child is looked up
		// once. Later calls take the stored view and read the holder back from its tag.
		if (map.get(position) == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.lost_found_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_img = (LinearLayout) view.findViewById(R.id.lost_item_ll);
			viewHolder.cirImg = (CircleImageView) view
					.findViewById(R.id.lost_item_circleImg);
			viewHolder.img_down = (ImageView) view
					.findViewById(R.id.lost_item_down);
			viewHolder.img_sex = (ImageView) view
					.findViewById(R.id.lost_item_img_sex);
			viewHolder.img_1 = (ImageView) view
					.findViewById(R.id.lost_item_img1);
			viewHolder.img_2 = (ImageView) view
					.findViewById(R.id.lost_item_img2);
			viewHolder.img_3 = (ImageView) view
					.findViewById(R.id.lost_item_img3);
			viewHolder.img_red = (ImageView) view
					.findViewById(R.id.lost_item_red);
			viewHolder.tv_name = (TextView) view
					.findViewById(R.id.lost_item_tv_name);
			viewHolder.tv_cotent = (TextView) view
					.findViewById(R.id.lost_item_tv_content);
			viewHolder.tv_time = (TextView) view
					.findViewById(R.id.lost_item_tv_time);
			viewHolder.tv_school = (TextView) view
					.findViewById(R.id.lost_item_tv_school);
			viewHolder.tv_address = (TextView) view
					.findViewById(R.id.lost_item_tv_foundaddress);
			viewHolder.tv_lostTime = (TextView) view
					.findViewById(R.id.lost_item_tv_foundTime);
			viewHolder.tv_addresstype = (TextView) view
					.findViewById(R.id.lost_item_tv_addresstype);
			viewHolder.tv_timetype = (TextView) view
					.findViewById(R.id.lost_item_tv_timetype);
			view.setTag(viewHolder);
			map.put(position, view);
		} else {
			view = map.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}
		final FindMsg findMsg = list.get(position);
		// Kind "lookForGood" gets the lost-place and lost-time labels. Any other kind, including
		// null, gets the pick-up labels.
		if ("lookForGood".equals(findMsg.getKind())) {
			viewHolder.tv_addresstype.setText("丢失地点");
			viewHolder.tv_timetype.setText("丢失时间");
		} else {
			viewHolder.tv_addresstype.setText("拾取地点");
			viewHolder.tv_timetype.setText("拾取时间");
		}
		viewHolder.tv_address.setText(findMsg.getOrderLostPlace());
		viewHolder.tv_cotent.setText(findMsg.getOrderTitle());

		// Only a gender equal to StaticFinalUtils.MAN gets the boy icon; every other value shows
		// the girl icon.
		if (StaticFinalUtils.MAN == findMsg.getPublisherGender())
			viewHolder.img_sex.setBackgroundResource(R.drawable.icon_boy);
		else
			viewHolder.img_sex.setBackgroundResource(R.drawable.icon_girl);
		viewHolder.tv_time.setText(DateTimeUtils.parseTime(findMsg.getSt()));
		viewHolder.tv_lostTime.setText(DateTimeUtils.parseMoreTime(findMsg
				.getOrderLostTime()));
		// With a null icon name the avatar is not reloaded and keeps whatever the view last
		// showed.
		if (findMsg.getPublisherIcon() != null)
			bitmapUtils.display(viewHolder.cirImg,
					Constants.PUBLISHERICON + findMsg.getPublisherIcon());
		viewHolder.tv_name.setText(findMsg.getPublisherNickname());

		if (findMsg.getListOfPics().size() != 0) {
			viewHolder.ll_img.setVisibility(View.VISIBLE);
			int count = findMsg.getListOfPics().size();
			// Only indexes 0 to 2 have an image slot. Further pictures get no thumbnail but are
			// still in the list handed to the viewer.
			for (int i = 0; i < count; i++) {
				final List<OrderPic> listOfPics = findMsg.getListOfPics();
				OrderPic orderPic = listOfPics.get(i);
				// Only the last path segment of the stored URL is kept and appended to
				// Constants.ORDERIMG. For example, "x/y/p1.jpg" becomes ORDERIMG + "/p1.jpg".
				String url = orderPic.getOrderPics();
				if (i == 0) {
					bitmapUtils.display(viewHolder.img_1,
							Constants.ORDERIMG
									+ url.substring(url.lastIndexOf("/")));
					// Each listener captures the whole picture list with its own fixed index, so
					// the viewer opens on the tapped picture.
					viewHolder.img_1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							skipToBigPhoto(0, (Serializable) listOfPics);
						}
					});
				}
				if (i == 1) {
					viewHolder.img_2.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.img_2,
							Constants.ORDERIMG
									+ url.substring(url.lastIndexOf("/")));
					viewHolder.img_2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							skipToBigPhoto(1, (Serializable) listOfPics);
						}
					});
				}
				if (i == 2) {
					viewHolder.img_3.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.img_3,
							Constants.ORDERIMG
									+ url.substring(url.lastIndexOf("/")));
					viewHolder.img_3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							skipToBigPhoto(2, (Serializable) listOfPics);
						}
					});
				}
			}
		}

		// An empty list hides the whole strip. With one picture, slots 2 and 3 become INVISIBLE;
		// with two, only slot 3 does. INVISIBLE keeps the strip's layout width. With three or
		// more, the slots stay as the loop set them.
		if (findMsg.getListOfPics().size() == 0) {
			viewHolder.ll_img.setVisibility(View.GONE);
		} else if (findMsg.getListOfPics().size() == 1) {
			viewHolder.img_2.setVisibility(View.INVISIBLE);
			viewHolder.img_3.setVisibility(View.INVISIBLE);
		} else if (findMsg.getListOfPics().size() == 2) {
			viewHolder.img_3.setVisibility(View.INVISIBLE);
		}

		viewHolder.tv_school.setText(findMsg.getPublisherSchoolName());
		// The img_down marker follows status alone. img_red shows only for posts that are not
		// LAFSTATUS_DOWN and have lucky money.
		if (findMsg.getStaus() == StaticFinalUtils.LAFSTATUS_DOWN)
			viewHolder.img_down.setVisibility(View.VISIBLE);
		else {
			viewHolder.img_down.setVisibility(View.GONE);
		}

		if (findMsg.getStaus() != StaticFinalUtils.LAFSTATUS_DOWN && findMsg.isHasLuckyMoney())
			viewHolder.img_red.setVisibility(View.VISIBLE);
		else
			viewHolder.img_red.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Holds one row's looked-up child views, so rebinding skips findViewById.
	 */
	class ViewHolder {
		private LinearLayout ll_img;
		private CircleImageView cirImg;
		private ImageView img_sex, img_down;
		private ImageView img_1, img_2, img_3, img_red;
		private TextView tv_name, tv_cotent, tv_time, tv_school, tv_address,
				tv_lostTime, tv_addresstype, tv_timetype;
	}

	/**
	 * Packs type 1, the picture list and the start index into the Bundle given to
	 * ViewFragment.getInstance.
	 */
	private void skipToBigPhoto(int position, Serializable listOfPics) {

		// 使用bundle传值
		Bundle bundle = new Bundle();

		// put数据
		bundle.putInt("type", 1);
		bundle.putSerializable("photos", listOfPics);
		bundle.putInt("position", position);

		// The fragment is also kept in the static MainActivity.viewFragment. It replaces
		// android.R.id.content and is added to the back stack, so Back returns to the list.
		MainActivity.viewFragment = ViewFragment.getInstance(bundle);

		// 添加碎片
		manager.beginTransaction()
				.replace(android.R.id.content, MainActivity.viewFragment,
						"ViewPagerFragment").addToBackStack(null).commit();
	}
}
