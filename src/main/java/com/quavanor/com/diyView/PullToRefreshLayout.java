/*
 * Moves the first inflated child with the finger at half speed whenever it is a Pullable that can
 * pull that way, uncovering status text views added behind it at the top and bottom. Releasing
 * past the threshold holds the content there, calls onRefresh or onLoadMore and sets busy, which
 * blocks further pulls until refreshFinish or loadmoreFinish shows the result and, a second later,
 * springs the content back. Releasing short of the threshold springs it back at once. Without a
 * listener the content still moves but always springs back.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：内容view（第一个子view，实现Pullable）可以下拉/上拉时跟着手指移动，
 * 拉过头部高度后松手回调OnRefreshListener，结束后显示结果再收回.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private OnRefreshListener listener;
    private View content;
    private TextView head, foot;
    /**
     * 60dp in pixels: both the pull distance that triggers an action and the height of the status
     * views.
     */
    private final float threshold;
    /**
     * offset is the content's current translation, positive when pulled down and negative when
     * pulled up.
     */
    private float lastY, offset;
    private boolean busy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the status views are added, so it is the layout's own first child from XML.
        content = getChildAt(0);
        head = addState(Gravity.TOP);
        foot = addState(Gravity.BOTTOM);
    }

    private TextView addState(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        // Index 0 puts the status views below the content in drawing order, so they show only
        // where the content has moved away.
        addView(tv, 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold, gravity));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Once a pull is under way (offset not zero), moves keep going in either direction
                // without asking the content again, so the user can push it back toward rest.
                if (!busy && content instanceof Pullable && (offset != 0
                        || (dy > 0 && ((Pullable) content).canPullDown())
                        || (dy < 0 && ((Pullable) content).canPullUp()))) {
                    // Halving adds resistance: with a threshold of 120px, a 240px drag down brings
                    // offset to exactly 120, the trigger point.
                    float next = offset + dy / 2;
                    // 不能从下拉直接变成上拉
                    if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                        // Crossing zero stops at rest instead of jumping into a pull the other way
                        // in one move.
                        next = 0;
                    }
                    setOffset(next);
                    head.setText(offset >= threshold ? "释放立即刷新" : "下拉刷新");
                    foot.setText(-offset >= threshold ? "释放立即加载" : "上拉加载更多");
                    // Consuming the move keeps the content from also scrolling while it is
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While busy the content stays parked at the threshold until a finish call.
                if (busy) {
                    break;
                }
                if (listener != null && offset >= threshold) {
                    busy = true;
                    setOffset(threshold);
                    head.setText("正在刷新...");
                    // The listener must later call refreshFinish; until then busy blocks every
                    // pull.
                    listener.onRefresh(this);
                } else if (listener != null && -offset >= threshold) {
                    busy = true;
                    setOffset(-threshold);
                    foot.setText("正在加载...");
                    listener.onLoadMore(this);
                } else {
                    setOffset(0);
                }
                break;
        }
        // Every event still reaches the children, so taps and pulls that never moved the content
        // act as normal touches.
        return super.dispatchTouchEvent(ev);
    }

    private void setOffset(float offset) {
        this.offset = offset;
        content.setTranslationY(offset);
    }

    /* 刷新结束，result为SUCCEED或FAIL */
    public void refreshFinish(int result) {
        // Any result other than SUCCEED is shown as a failure.
        finish(head, result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    /* 加载结束，result为SUCCEED或FAIL */
    public void loadmoreFinish(int result) {
        finish(foot, result == SUCCEED ? "加载成功" : "加载失败");
    }

    private void finish(TextView state, String text) {
        state.setText(text);
        // The 1000ms delay keeps the result text on screen; busy is cleared only afterwards, so
        // pulls stay blocked meanwhile.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
                setOffset(0);
            }
        }, 1000);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
