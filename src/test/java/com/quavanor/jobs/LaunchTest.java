package com.quavanor.jobs;

import android.content.Intent;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.GuideActivity;
import com.quavanor.com.Activity.SplashActivity;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheTabs() {
        start(SplashActivity.class, new Intent());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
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
