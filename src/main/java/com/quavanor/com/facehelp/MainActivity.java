/*
 * Hosts the app's five tab pages in a ViewPager and keeps the tab buttons, the pager and a notice
 * dot in step. Swiping or tapping a button both end in onPageSelected, which recolors the buttons
 * through showTab. An intent extra can pick the tab when the activity is created or reused, and
 * onResume consumes one-shot flags left on the application object by other screens. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, lights the dot when a notice
 * arrives while another tab is showing.
 */
package com.quavanor.com.facehelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.quavanor.com.Activity.BaseActivity;
import com.quavanor.com.Activity.FriendListActivity;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.fragment.Fragment5;


/**
 * 主界面：五个标签页（首页、发布、广场、失物招领、我的）
 */
public class MainActivity extends BaseActivity {
    // 全屏看图的碎片，返回键时先关闭它
    public static ViewFragment viewFragment;

    private ViewPager viewPager;
    private Button[] tabs;
    private View v_notice_point;
    private PromptReceiver promptReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        application = (MyApp) getApplication();
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        v_notice_point = findViewById(R.id.v_notice_point);
        tabs = new Button[]{
                (Button) findViewById(R.id.bt_tab_order),
                (Button) findViewById(R.id.bt_tab_publish),
                (Button) findViewById(R.id.bt_tab_square),
                (Button) findViewById(R.id.bt_tab_lost),
                (Button) findViewById(R.id.bt_tab_me)};
        // Keeping the other four pages alive means each fragment is created once and keeps its
        // state when the user switches tabs.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 is the lost-and-found page from another package and any position past
                // 3 falls to Fragment4, the last tab; this order must match the tabs array.
                switch (position) {
                    case 0:
                        return new Fragment1();
                    case 1:
                        return new Fragment2();
                    case 2:
                        return new Fragment3();
                    case 3:
                        return new Fragment5();
                    default:
                        return new Fragment4();
                }
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without animation; the change then reaches showTab through the
                    // listener above, except when the tab is already current, where nothing
                    // happens.
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        // The pager reports no selection for its initial page, so the first tab is colored by hand
        // before an intent may pick another.
        showTab(0);
        selectTab(getIntent());
        promptReceiver = new PromptReceiver();
        registerReceiver(promptReceiver, new IntentFilter("com.helpface.PromptReceiver"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent() calls consistent with the tab chosen
        // here.
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 余额支付订单后直接回到第一页
        if (application.isToFirstPage()) {
            // The flag is cleared before acting so a later resume does not pull the user back to
            // the first page again.
            application.setIsToFirstPage(false);
            viewPager.setCurrentItem(0, false);
        }
        // 登录后用登录时得到的token连接融云
        if (application.isNeedGetToken()) {
            application.setIsNeedGetToken(false);
            FriendListActivity.connect(this, application.getTokenAndInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(promptReceiver);
    }

    @Override
    public void onBackPressed() {
        if (viewFragment != null) {
            // If popping throws, the default back handling runs so the key is never swallowed; the
            // static reference is cleared only after a successful pop.
            try {
                viewFragment.getFragmentManager().popBackStack();
                viewFragment = null;
            } catch (Exception e) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * intentId选中对应的标签页（4为"我的"）
     */
    private void selectTab(Intent intent) {
        int intentId = intent.getIntExtra("intentId", -1);
        // A missing extra gives -1, and any value outside 0 to 4 is ignored, leaving the current
        // tab.
        if (intentId >= 0 && intentId < tabs.length) {
            viewPager.setCurrentItem(intentId, false);
        }
    }

    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == position ? "#0acbc1" : "#333333"));
        }
        // Arriving at the first tab hides the dot, matching the receiver below, which only shows
        // it while another tab is current.
        if (position == 0) {
            v_notice_point.setVisibility(View.GONE);
        }
    }

    /**
     * 有新通知时在首页标签上显示红点
     */
    public class PromptReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is an inner class reading the activity's views, which is why it is
            // unregistered in onDestroy.
            if (viewPager.getCurrentItem() != 0) {
                v_notice_point.setVisibility(View.VISIBLE);
            }
        }
    }
}
