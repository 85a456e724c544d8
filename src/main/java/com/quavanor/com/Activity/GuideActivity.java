/*
 * A swipeable intro with one page per entry in TEXTS, each inflated from item_guide_page with its
 * caption. Only the last page shows the start button. That button opens MainActivity and finishes,
 * so back does not return to the guide. The pager adapter builds pages on demand and removes them
 * when ViewPager discards them.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

/**
 * 引导页：首次运行时由闪屏页打开（闪屏页已把isFirstIn置为false），最后一页进入主界面
 */
public class GuideActivity extends AppCompatActivity {
    /**
     * Array order is page order. The last entry decides which page gets the button, so appending a
     * text moves the button to the new last page.
     */
    private static final String[] TEXTS = {
            "发布跑腿订单\n让同学帮你跑腿",
            "接单赚赏金\n顺路帮忙也能有收获",
            "失物招领、校园广场\n丢了东西找大家"};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_guide_page, container, false);
                TextView tv_guide_text = (TextView) page.findViewById(R.id.tv_guide_text);
                tv_guide_text.setText(TEXTS[position]);
                // The button is only made visible and wired here. Each page is freshly inflated,
                // so no other page can carry a visible button over.
                if (position == TEXTS.length - 1) {
                    Button bt_guide_start = (Button) page.findViewById(R.id.bt_guide_start);
                    bt_guide_start.setVisibility(View.VISIBLE);
                    bt_guide_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                }
                // The adapter must add the page to the container itself, because ViewPager only
                // keeps the returned object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
