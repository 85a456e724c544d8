/*
 * Adapter that turns a list of Order objects into ListView rows, each showing the publisher's
 * avatar, nickname, amount, title, description and a status-dependent finish mark. Each position's
 * row is inflated once and cached in map, so later getView calls for that position reuse the same
 * view and only rebind its data. The list passed in is held by reference, so the caller can change
 * it and then call notifyDataSetChanged to refresh the rows.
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

/**
 * 发布订单fragment适配器
 */
public class MyReleaseOrderAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orderList;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Holder of the row being bound in the current getView call; it is reassigned on every call.
     */
    ViewHolder holder;
    /**
     * Maps a position to its row view. Entries are added in getView and never removed, so the map
     * keeps one view for every position ever shown.
     */
    private Map<Integer, View> map;

    public MyReleaseOrderAdapter (Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.12f);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
        map = new HashMap<>();
    }

    @Override
    public int getCount () {
        return orderList.size();
    }

    @Override
    public Object getItem (int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Rows are cached by position instead of reusing convertView, so each position keeps its
        // own row. On a cache hit, the holder is read back from the row's tag.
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
            map.put(position,view);
        } else {
            view = map.get(position);
            holder = (ViewHolder) view.getTag();
        }

        Order order = orderList.get(position);
        // When the icon is null, no load is started, so the row keeps any image it showed on an
        // earlier bind.
        if (orderList.get(position).getPublisherIcon() != null) {
            bitmapUtils.display(holder.iv_photo, Constants.PUBLISHERICON + orderList.get(position).getPublisherIcon());
        }
        holder.tv_name.setText(order.getPublisherNickname() + "");
        holder.tv_money.setText("￥" + order.getOrderMoney());
        holder.tv_title.setText(DateTimeUtils.base64ToString(order.getOrderTitle()));
        holder.tv_desc.setText(DateTimeUtils.base64ToString(order.getOrderDescription()));

        // ORDERSTATUS_ORDERTAKING shows both divider views without the mark. ORDERSTATUS_DOWN also
        // shows the finish mark. Any other status hides the dividers with INVISIBLE, which keeps
        // their space, and removes the mark with GONE. Every branch sets all three views, which
        // matters because a cached row otherwise carries over the visibility from its previous
        // bind.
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

    /**
     * Holds a row's child views and is stored as the row's tag, so a cached row can be rebound
     * without calling findViewById again.
     */
    class ViewHolder {
        ImageView iv_photo;//头像
        ImageView iv_mark;//完成标记
        TextView tv_name;//昵称
        TextView tv_title;//标题
        TextView tv_money;//订单金额
        TextView tv_desc;//订单描述
        View view2, view3;
    }
}
