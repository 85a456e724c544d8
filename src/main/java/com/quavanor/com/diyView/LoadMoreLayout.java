/*
 * A FrameLayout that adds only pull-up loading to the ListView nested inside it, showing every
 * touch to a LoadMoreHelper before normal dispatch.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 只有上拉加载更多：内部的ListView滑到底部再上拉时回调OnLoadListener.
 */
public class LoadMoreLayout extends FrameLayout {

    private final LoadMoreHelper loadMore = new LoadMoreHelper(this);

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ListView is looked for once, after XML inflation; a list added later in code is not
        // found.
        loadMore.findListView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper only watches the event and never consumes it, so the list still scrolls as
        // usual.
        loadMore.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(final OnLoadListener listener) {
        loadMore.setOnLoad(new Runnable() {
            @Override
            public void run() {
                // listener must not be null; it is called only when a load starts.
                listener.onLoad();
            }
        });
    }

    /* 加载结束时传false，隐藏footer */
    public void setLoading(boolean loading) {
        loadMore.setLoading(loading);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
