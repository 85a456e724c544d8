// Stand-in for Android-LoopView's AdLoopView (com.kevin.loopview), which no registry serves: a banner pager that turns by itself.
package com.kevin.loopview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.kevin.loopview.utils.JsonTool;

import java.lang.reflect.Field;

public class AdLoopView extends RelativeLayout {
    private final ViewPager viewPager;
    private BaseLoopAdapter.OnItemClickListener listener;
    private long interval = 3000;
    private long scrollDuration = 250;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                // From the last page the modulo turns back to page 0, so the pager slides back
                // across every page, unlike Android-LoopView, which keeps turning forward round an
                // endless loop.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, interval);
        }
    };

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            // ViewPager keeps its Scroller private; a Scroller of our own sets how long a page turn takes.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(context) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) scrollDuration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshData(LoopData loopData) {
        viewPager.setAdapter(new BaseLoopAdapter(loopData, (parent, view, position, realPosition) -> {
            if (listener != null) {
                listener.onItemClick(parent, view, position, realPosition);
            }
        }));
    }

    public void refreshData(String json) {
        refreshData(JsonTool.toBean(json, LoopData.class));
    }

    public void setScrollDuration(long scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoLoop() {
        removeCallbacks(turn);
        postDelayed(turn, interval);
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
