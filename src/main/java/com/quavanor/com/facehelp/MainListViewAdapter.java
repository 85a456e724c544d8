/*
 * Binds Order objects to rows of home_listview_layout for a ListView. getView builds at most one
 * row view per position and caches it in map with a ViewHolder tag. On each call it refills that
 * row from the order at the same position: avatar loaded through BitmapUtils, decoded title,
 * description and destination, money, time, school, status label and icon, gender markers and
 * comment count. The adapter keeps the caller's list object, so the caller changes the data by
 * editing that list and calling notifyDataSetChanged.
 */
package com.quavanor.com.facehelp;

import android.content.Context;
import android.graphics.Color;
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
import com.quavanor.com.entity.Order;

import java.util.List;

public class MainListViewAdapter extends BaseAdapter{
	private List<Order> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Row views keyed by position; each position is inflated once and then reused, whatever
	 * convertView the ListView passes in.
	 */
	private SparseArray<View> map;
	private BitmapUtils bitmapUtils;
	
	public MainListViewAdapter(List<Order> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// Images are cached on disk under IMG_CACHE_PATH; the 0.125f argument sizes the memory
		// cache.
		bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.125f);
		// Shown in the avatar view when an image fails to load.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
		map = new SparseArray<View>();
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return list == null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no range check; positions come from the ListView within 0 to getCount() - 1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order, not the orders themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// The cached view for this position is used instead of convertView, so a row keeps the
		// same view object across calls, including fixListViewHeight's calls with a null
		// convertView.
		if (map.get(position) == null){
			convertView = inflater.inflate(R.layout.home_listview_layout, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.list_item_photo = (ImageView) convertView.findViewById(R.id.list_item_photo);
			mViewHolder.list_item_sex = (ImageView) convertView.findViewById(R.id.list_item_sex);
			mViewHolder.list_item_sex_limit_boy = (ImageView) convertView.findViewById(R.id.list_item_sex_limit_boy);
			mViewHolder.list_item_sex_limit_girl = (ImageView) convertView.findViewById(R.id.list_item_sex_limit_girl);
			mViewHolder.list_item_location = (ImageView) convertView.findViewById(R.id.list_item_location);
			mViewHolder.list_item_progress = (ImageView) convertView.findViewById(R.id.list_item_progress);
			mViewHolder.img_limit = (ImageView) convertView.findViewById(R.id.list_item_limit);
			mViewHolder.list_item_name = (TextView) convertView.findViewById(R.id.list_item_name);
			mViewHolder.list_item_date = (TextView) convertView.findViewById(R.id.list_item_date);
			mViewHolder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
			mViewHolder.list_item_money = (TextView) convertView.findViewById(R.id.list_item_money);
			mViewHolder.list_item_location_name = (TextView) convertView.findViewById(R.id.list_item_location_name);
			mViewHolder.list_item_detail_info = (TextView) convertView.findViewById(R.id.list_item_detail_info);
			mViewHolder.list_item_live = (TextView) convertView.findViewById(R.id.list_item_live);
			mViewHolder.list_item_num = (TextView) convertView.findViewById(R.id.list_item_num);
			mViewHolder.list_item_school = (TextView) convertView.findViewById(R.id.list_item_school);
			mViewHolder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.list_item_buttom);
			// The holder is stored as the tag so the cached branch can get the child views back
			// without findViewById.
			convertView.setTag(mViewHolder);
			
			map.put(position, convertView);
		} else {
			// Because cached rows are reused, each field set below replaces what an earlier call
			// set for this position.
			convertView = map.get(position);  
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Order order = list.get(position);
		
		// 判断是否为官方订单
		if (order.isOfficialOrder()) {
			mViewHolder.list_item_money.setVisibility(View.INVISIBLE);
			mViewHolder.ll_buttom.setVisibility(View.GONE);
			mViewHolder.list_item_location_name.setVisibility(View.INVISIBLE);
			mViewHolder.list_item_location.setVisibility(View.INVISIBLE);
			mViewHolder.img_limit.setVisibility(View.VISIBLE);
		}
		// A null icon leaves whatever image the row already had; otherwise the trimmed file name
		// is appended to PUBLISHERICON.
		if (order.getPublisherIcon() != null) {  //设置发布者头像
			bitmapUtils.display(mViewHolder.list_item_photo, Constants.PUBLISHERICON + order.getPublisherIcon().trim());
		}
		
		mViewHolder.list_item_title.setText(DateTimeUtils.base64ToString(order.getOrderTitle()));   //设置标题
		mViewHolder.list_item_detail_info.setText(DateTimeUtils.base64ToString(order.getOrderDescription()));  //设置订单描述
		mViewHolder.list_item_money.setText("￥" + order.getOrderMoney());  //设置金额
		mViewHolder.list_item_date.setText(order.getOrderPublishTime());  //发布时间
		mViewHolder.list_item_school.setText(order.getSchoolName());  //发布学校
		// New orders get a red label and the red progress icon, and every other listed status gets
		// a light gray label and the plain icon. An unknown status leaves both the label and the
		// icon unchanged.
		switch (order.getStaus()){ // 设置状态
		case StaticFinalUtils.ORDERSTATUS_NEW:
			mViewHolder.list_item_live.setTextColor(Color.RED);
			mViewHolder.list_item_live.setText("新订单");
			mViewHolder.list_item_progress.setImageResource(R.drawable.icon_progress_red);
			break;
		case StaticFinalUtils.ORDERSTATUS_ORDERTAKING:
			mViewHolder.list_item_live.setTextColor(Color.LTGRAY);
			mViewHolder.list_item_live.setText("已接单");
			mViewHolder.list_item_progress.setImageResource(R.drawable.icon_progress);
			break;
		case StaticFinalUtils.ORDERSTATUS_DOWN:
			mViewHolder.list_item_live.setTextColor(Color.LTGRAY);
			mViewHolder.list_item_live.setText("已完成");
			mViewHolder.list_item_progress.setImageResource(R.drawable.icon_progress);
			break;
		case StaticFinalUtils.ORDERSTATUS_NEWHAVECANDIDATE:
			mViewHolder.list_item_live.setTextColor(Color.LTGRAY);
			mViewHolder.list_item_live.setText("已有候选人");
			mViewHolder.list_item_progress.setImageResource(R.drawable.icon_progress);
			break;
		case StaticFinalUtils.ORDERSTATUS_CANCLE:
			mViewHolder.list_item_live.setText("已取消");
			mViewHolder.list_item_progress.setImageResource(R.drawable.icon_progress);
			mViewHolder.list_item_live.setTextColor(Color.LTGRAY);
			break;

		default:
			break;
		}
		
		// The order gender picks the limit marker: MAN shows the boy marker, WOMAN shows the girl
		// marker, and any other value hides both.
		if(list.get(position).getOrderGender() == StaticFinalUtils.MAN){ // 限制性别
			mViewHolder.list_item_sex_limit_boy.setVisibility(View.VISIBLE);
			mViewHolder.list_item_sex_limit_girl.setVisibility(View.GONE);
		}else if(list.get(position).getOrderGender() == StaticFinalUtils.WOMAN){
			mViewHolder.list_item_sex_limit_boy.setVisibility(View.GONE);
			mViewHolder.list_item_sex_limit_girl.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.list_item_sex_limit_boy.setVisibility(View.GONE);
			mViewHolder.list_item_sex_limit_girl.setVisibility(View.GONE);
		}
		
		// Falls back to the order phone number when the nickname is null.
		if (order.getPublisherNickname() == null) { // 设置发布者昵称
			mViewHolder.list_item_name.setText(order.getOrderPhone());
		}else{
			mViewHolder.list_item_name.setText(order.getPublisherNickname());
		}
		
		// Only MAN and WOMAN set a background; any other value keeps the previous one.
		if (order.getPublisherGender() == StaticFinalUtils.MAN) { // 设置性别
			mViewHolder.list_item_sex.setBackgroundResource(R.drawable.icon_boy);
		}
		if (order.getPublisherGender() == StaticFinalUtils.WOMAN) {
			mViewHolder.list_item_sex.setBackgroundResource(R.drawable.icon_girl);
		}
		
		mViewHolder.list_item_location_name.setText(DateTimeUtils.base64ToString(order.getOrderDestination()));  // 收货地点
		// Expects a non-null comment list; the count is shown as text, so three comments give "3".
		mViewHolder.list_item_num.setText(order.getListOfComments().size() + "");  // 获取评论数
			
		return convertView;
	}

	/**
	 * Holds the child views of one row so they are looked up only once per inflated row.
	 */
	class ViewHolder{
		public ImageView list_item_photo; // 图片
		public ImageView list_item_location; //位置图标
		LinearLayout ll_buttom; // 底部三个
		public ImageView list_item_progress; // 进度图标
		public ImageView img_limit; // 限制标志
		public ImageView list_item_sex_limit_boy; // 性别
		public ImageView list_item_sex;
		public ImageView list_item_sex_limit_girl;
		public TextView list_item_name; // 昵称
		public TextView list_item_date; // 时间
		public TextView list_item_title; // 主题
		public TextView list_item_money; // 金钱
		public TextView list_item_location_name; // 地点
		public TextView list_item_detail_info; // 详细信息
		public TextView list_item_live; // 状态
		public TextView list_item_num; // 评论数
		public TextView list_item_school; // 学校
	}
}
