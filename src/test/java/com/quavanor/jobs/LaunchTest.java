package com.quavanor.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.GuideActivity;
import com.quavanor.com.Activity.SplashActivity;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheTabs() {
        start(SplashActivity.class, new Intent());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        GuideActivity guide = start(GuideActivity.class, next[0]);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            View start = pages.getChildAt(i).findViewById(R.id.bt_guide_start);
            if (start.isShown()) {
                start.performClick();
            }
        }
        next[0] = nextStarted();
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next[0]);
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        for (int id : new int[]{R.id.bt_tab_order, R.id.bt_tab_publish, R.id.bt_tab_square, R.id.bt_tab_lost, R.id.bt_tab_me}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void laterRunLogsInSilently() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Ann", "North College", 2);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "isFirstIn", false);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "cellno", phone);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "password", "abc123");
        start(SplashActivity.class, new Intent());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(((MyApp) RuntimeEnvironment.getApplication()).isLogin());
    }
}
