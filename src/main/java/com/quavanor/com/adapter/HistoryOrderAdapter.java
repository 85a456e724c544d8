/*
 * Feeds a list of Base64-encoded order titles to a one-line-per-row list popup, decoding each
 * title with DateTimeUtils.base64ToString only when its row is drawn. The adapter keeps the
 * caller's list itself, not a copy, so changes the caller makes show up after a
 * notifyDataSetChanged.
 */
package com.quavanor.com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.com.Tools.DateTimeUtils;

import java.util.List;

/**
 * 发单页历史订单弹窗：显示保存的订单标题（标题以Base64保存）.
 */
public class HistoryOrderAdapter extends BaseAdapter {

    private List<String> titles;

    public HistoryOrderAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; the cast below relies on simple_list_item_1
            // having a TextView as its root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(DateTimeUtils.base64ToString(titles.get(position)));
        return convertView;
    }
}
