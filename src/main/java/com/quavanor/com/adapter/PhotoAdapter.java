/*
 * Shows the bitmaps in the shared static list Bimp.bmp as grid thumbnails, plus one trailing
 * add-button cell while fewer than three are chosen. The adapter keeps no copy of that list, so
 * any screen that changes Bimp.bmp must call update() for the grid to redraw.
 */
package com.quavanor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavanor.com.facehelp.R;
import com.quavanor.gridview.Bimp;

/**
 * 发布启事页选中的图片：Bimp.bmp的缩略图，不满3张时最后一格是添加按钮.
 */
public class PhotoAdapter extends BaseAdapter {

    /* 最多上传3张（imgStr1..imgStr3） */
    private static final int MAX_PHOTOS = 3;

    private Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    /* 选图页（TestPicActivity/PhotoActivity）改了Bimp.bmp后刷新 */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 2 bitmaps this gives 3 cells, two photos and the add button; with 3 bitmaps it
        // gives 3 photos and no button.
        return Bimp.bmp.size() < MAX_PHOTOS ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
    }

    @Override
    public Object getItem(int position) {
        // The add-button cell has no bitmap, so it gives null.
        return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_photo_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_item_img);
        if (position < Bimp.bmp.size()) {
            image.setImageBitmap(Bimp.bmp.get(position));
        } else {
            // Positions past the last bitmap are the add cell; the image is set here too, so a
            // recycled photo cell does not keep its old picture.
            image.setImageResource(android.R.drawable.ic_input_add);
        }
        return convertView;
    }
}
