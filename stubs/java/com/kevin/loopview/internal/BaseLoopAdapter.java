// Stand-in for Android-LoopView's BaseLoopAdapter (com.kevin.loopview), which no registry serves.
package com.kevin.loopview.internal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BaseLoopAdapter extends PagerAdapter {
    public interface OnItemClickListener {
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }

    private final LoopData loopData;
    private final OnItemClickListener listener;

    public BaseLoopAdapter(LoopData loopData, OnItemClickListener listener) {
        this.loopData = loopData;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return loopData == null || loopData.items == null ? 0 : loopData.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(container.getContext()).load(loopData.items.get(position).imageURL).into(imageView);
        // Both positions are the item index here; Android-LoopView's looping adapter passes the
        // larger pager position and the item index as realPosition.
        imageView.setOnClickListener(v -> listener.onItemClick(BaseLoopAdapter.this, v, position, position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
