package com.quavanor.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.GuideActivity;
import com.quavanor.com.Activity.SplashActivity;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheTabs() {
        start(SplashActivity.class, new Intent());
        Intent[] next = new Intent[1];
        // The splash moves on after a delay, so the test polls; on a fresh install the first
        // screen started must be the guide.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        GuideActivity guide = start(GuideActivity.class, next[0]);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Visits the pages one by one from 1 up to count − 1, idling after each so the pager
        // builds the views around it.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the start button on the page actually shown is clicked; off-screen pages kept by
        // the pager may hold their own.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View start = pages.getChildAt(i).findViewById(R.id.bt_guide_start);
            if (start.isShown()) {
                start.performClick();
            }
        }
        // The click starts the main screen at once, so the queue is read without waiting.
        next[0] = nextStarted();
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next[0]);
        // Five pages, one for each of the five tab buttons checked below.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        for (int id : new int[]{R.id.bt_tab_order, R.id.bt_tab_publish, R.id.bt_tab_square, R.id.bt_tab_lost, R.id.bt_tab_me}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void laterRunLogsInSilently() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Ann", "North College", 2);
        // Marking the first run done and storing credentials makes the splash log in instead of
        // showing the guide.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "isFirstIn", false);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "cellno", phone);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "password", "abc123");
        start(SplashActivity.class, new Intent());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The login has already completed by the time the main screen's intent appears.
        assertTrue(((MyApp) RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Ann", "North College", 2);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "cellno", phone);
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "password", "abc123");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // the first run waits to show the guide; the next one logs in silently first
        for (boolean firstRun : new boolean[]{true, false}) {
            // The splash is backed out of and fully destroyed before its delay runs out.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            splash.get().onBackPressed();
            splash.pause().stop().destroy();
            // On the second pass the silent login still completes, and waiting for it makes sure
            // that work is over before the check.
            waitFor(() -> firstRun || app.isLogin());
            // Moves the looper two seconds on, past the splash's wait; after that nothing may have
            // been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(nextStarted());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onWifiTheBootPictureIsShownAndKeptForLaterRuns() {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh device id for each run, taken from newPhone's unique sequence.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(newPhone());
        // a Wi-Fi-only tablet: there is no mobile network to look up
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        wifi(true);
        ImageView shown = (ImageView) start(SplashActivity.class, new Intent()).findViewById(R.id.img_splash);
        // Waits until the splash view shows the picture fetched over Wi-Fi.
        waitFor(() -> isBootPicture(shown.getDrawable()));
        // The fetched picture is saved on external storage under facehelper/splash.png.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "facehelper/splash.png").isFile());

        // With Wi-Fi off, a second splash must show the same picture straight away, with no
        // waiting.
        wifi(false);
        ImageView later = (ImageView) start(SplashActivity.class, new Intent()).findViewById(R.id.img_splash);
        assertTrue(isBootPicture(later.getDrawable()));
    }

    /**
     * Replaces the Wi-Fi network info with a connected or disconnected one; the detailed and plain
     * states are switched together so that whichever one the app reads agrees.
     */
    private static void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The stand-in's boot picture: 360 x 640, filled with its blue. */
    private static boolean isBootPicture(Drawable drawable) {
        // Anything other than a bitmap drawable, such as a placeholder, does not count.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The pixel at (1, 1) is compared as an ARGB int with full alpha.
        return bitmap.getWidth() == 360 && bitmap.getHeight() == 640 && bitmap.getPixel(1, 1) == 0xff2b9be0;
    }
}
