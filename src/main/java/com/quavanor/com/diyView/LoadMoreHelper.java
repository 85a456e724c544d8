/*
 * Shared by the two load-more layouts, which pass it every touch event and have it find the first
 * ListView among their descendants. A load starts when a finished upward drag of at least the
 * touch slop ends with the last item showing, or when the list scrolls while those conditions
 * hold. Starting a load adds a spinner footer and runs the callback; the owner must call
 * setLoading(false) to remove the footer and allow the next load.
 */
package com.quavanor.com.diyView;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 上拉加载更多（RefreshLayout与LoadMoreLayout共用）：列表滑到底部且手指向上拉时，
 * 在列表底部显示加载中的footer并回调加载.
 */
class LoadMoreHelper implements AbsListView.OnScrollListener {

    /**
     * Touch slop in pixels; shorter upward drags do not count as a pull.
     */
    private final int touchSlop;
    private final View footer;
    private ListView listView;
    private Runnable onLoad;
    private boolean loading;
    /**
     * Raw screen Y of the finger at down and at the latest event; downY - lastY is how far the
     * finger went up.
     */
    private float downY, lastY;

    LoadMoreHelper(ViewGroup layout) {
        touchSlop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        LinearLayout footerLayout = new LinearLayout(layout.getContext());
        footerLayout.setGravity(Gravity.CENTER);
        int pad = (int) (10 * layout.getResources().getDisplayMetrics().density);
        footerLayout.setPadding(0, pad, 0, pad);
        footerLayout.addView(new ProgressBar(layout.getContext(), null, android.R.attr.progressBarStyleSmall));
        footer = footerLayout;
    }

    /* 找到布局里的ListView（在布局inflate完成后调用） */
    void findListView(ViewGroup group) {
        // Depth-first search stops at the first ListView found, and that list's scroll listener is
        // replaced by this helper.
        for (int i = 0; i < group.getChildCount() && listView == null; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                listView.setOnScrollListener(this);
            } else if (child instanceof ViewGroup) {
                findListView((ViewGroup) child);
            }
        }
    }

    void setOnLoad(Runnable onLoad) {
        this.onLoad = onLoad;
    }

    void onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = ev.getRawY();
                if (canLoad()) {
                    load();
                }
                break;
        }
    }

    private boolean canLoad() {
        // The drag test uses the last recorded positions, so once setLoading(false) zeroes both,
        // scrolling alone cannot start a load until a new upward drag is recorded.
        return onLoad != null && !loading && listView != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1
                && downY - lastY >= touchSlop;
    }

    private void load() {
        setLoading(true);
        onLoad.run();
    }

    void setLoading(boolean loading) {
        // The guard keeps the footer from being added twice or removed when it was never added;
        // the flag is still updated when no ListView was found.
        if (listView != null && this.loading != loading) {
            if (loading) {
                listView.addFooterView(footer);
            } else {
                listView.removeFooterView(footer);
                // Clearing the recorded drag stops scroll callbacks right after a load from firing
                // another one.
                downY = lastY = 0;
            }
        }
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets a fling that reaches the end start a load, as long as the recorded drag went up by
        // at least the slop.
        if (canLoad()) {
            load();
        }
    }
}
