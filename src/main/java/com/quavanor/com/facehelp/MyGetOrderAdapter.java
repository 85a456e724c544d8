/*
 * Binds a list of orders to rows of layout_my_order_item, showing avatar, nickname, money, decoded
 * title and description, and status markers. Like MainListViewAdapter, it inflates each position
 * once, caches that view in map and reuses it on later calls. The order list is the caller's own
 * object and must be non-null.
 */
package com.quavanor.com.facehelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.entity.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGetOrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> orderList;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * Row views keyed by position, filled on the first use of each position.
	 */
	private Map<Integer, View> map;

	public MyGetOrderAdapter(Context context, List<Order> orderList) {
		super();
		this.context = context;
		this.orderList = orderList;
		inflater = LayoutInflater.from(context);
		// The 0.12f argument sizes the memory cache; failed loads show the default avatar.
		bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.12f);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
		map = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		// There is no null check, so a null list throws here.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{

		// 头像
		ImageView iv_photo;
		
		// 标识接单
		ImageView iv_mark;
		
		// 昵称
		TextView tv_name;
		
		// 订单标题
		TextView tv_title;
		
		// 金钱
		TextView tv_money;
		
		// 订单描述
		TextView tv_desc;
		
		View view2;
		
		View view3;
	}
	/**
	 * A single field rather than a local, so it holds whichever row getView handled last; each
	 * call sets it before using it.
	 */
	ViewHolder holder;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		// convertView is not used; a position's view is inflated once and then taken from map.
		if (map.get(position) == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.layout_my_order_item, null);
			holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark_done);

			holder.tv_name = (TextView) view.findViewById(R.id.tv_nicheng);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_desc = (TextView) view.findViewById(R.id.tv_description);
			holder.view2 = view.findViewById(R.id.view2);
			holder.view3 = view.findViewById(R.id.view3);
			
			view.setTag(holder);
			map.put(position, view);
		} else {
			view = map.get(position);
			holder = (ViewHolder) view.getTag();
		}

		Order order = orderList.get(position);
		// 设置订单发布者头像
		if (orderList.get(position).getPublisherIcon() != null) {
			bitmapUtils.display(holder.iv_photo, Constants.PUBLISHERICON
					+ orderList.get(position).getPublisherIcon());
		}

		// Concatenating with "" turns a null nickname into the text "null".
		holder.tv_name.setText(order.getPublisherNickname()+"");
		// 设置赏金
		holder.tv_money.setText("￥" + order.getOrderMoney());

		holder.tv_title.setText(DateTimeUtils.base64ToString(order.getOrderTitle()));// 设置订单标题
		
		holder.tv_desc.setText(DateTimeUtils.base64ToString(order.getOrderDescription()));// 设置订单描述
		// Taken orders show view2 and view3 and hide the mark, while finished orders show both
		// views plus the finish mark. Any other status makes the two views INVISIBLE, keeping
		// their space, and removes the mark.
		if (orderList.get(position).getStaus() == StaticFinalUtils.ORDERSTATUS_ORDERTAKING) {
			holder.view2.setVisibility(View.VISIBLE);
			holder.view3.setVisibility(View.VISIBLE);
			holder.iv_mark.setVisibility(View.GONE);
		} else if (orderList.get(position).getStaus() == StaticFinalUtils.ORDERSTATUS_DOWN) {
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.iv_mark.setImageResource(R.drawable.mark_finish);
			holder.view2.setVisibility(View.VISIBLE);
			holder.view3.setVisibility(View.VISIBLE);
		} else {
			holder.view2.setVisibility(View.INVISIBLE);
			holder.view3.setVisibility(View.INVISIBLE);
			holder.iv_mark.setVisibility(View.GONE);
		}
		return view;
	}

}
