/*
 * Smoke tests that check screens come up and are shown without finishing. Some are started
 * directly; others are reached by walking from each home tab through the me page, settings, the
 * publishing rules and a banner. open pairs nextStarted with start, so each step launches exactly
 * the intent that the previous click produced, and the walk fails at the first intent that points
 * elsewhere.
 */
package com.quavanor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.AboutFacehelpActivity;
import com.quavanor.com.Activity.LostShareActicity;
import com.quavanor.com.Activity.OrderGetOngoingActivity;
import com.quavanor.com.Activity.OrderWithoutGetActivity;
import com.quavanor.com.Activity.SuperAccountDetailActivity;
import com.quavanor.com.facehelp.AboutUsFragment;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.facehelp.ServiceItemFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    @Test
    public void screensNothingReachesOpenWhenStarted() {
        // Each activity gets only the extras it reads, and must be shown and not finishing right
        // after start.
        assertUp(start(OrderGetOngoingActivity.class, new Intent()));
        assertUp(start(OrderWithoutGetActivity.class, new Intent()));
        assertUp(start(SuperAccountDetailActivity.class, new Intent().putExtra("ORDER_NO", "1")));
        assertUp(start(LostShareActicity.class, new Intent().putExtra("key", "找失物")
                .putExtra("address", "Library").putExtra("title", "Umbrella")));
    }

    @Test
    public void eachTabAndTheScreensItLeadsToOpen() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Ann", "North College", 2);
        logIn(phone, "abc123");
        // Discards the intent started by logging in, so that open later sees only intents from the
        // clicks.
        nextStarted();
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // The buttons are listed in pager order. "android:switcher:<pager id>:<position>" is the
        // tag FragmentPagerAdapter gives its fragments, so each tab's fragment must be marked
        // visible.
        int[] tabs = {R.id.bt_tab_order, R.id.bt_tab_publish, R.id.bt_tab_square, R.id.bt_tab_lost, R.id.bt_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + i).getUserVisibleHint());
        }
        // me → the points mall, then settings and all it leads to
        click(main, R.id.tv_exchange);
        Activity mall = open("CreditActivity");
        assertTrue(shadowOf((WebView) mall.findViewById(R.id.web_view)).getLastLoadedUrl().contains("duiba.jsp?uid="));
        click(main, R.id.linearLayout_set);
        Activity set = open("SetActivity");
        // items and screens are read in step: the button at each index must start the screen at
        // the same index.
        int[] items = {R.id.tv_set_account, R.id.tv_set_suggestion, R.id.tv_set_about, R.id.tv_set_agreement, R.id.tv_set_friend};
        String[] screens = {"AccountSetActivity", "SuggestionActivity", "AboutFacehelpActivity",
                "FaceHelpUserAgreementActivity", "FriendActivity"};
        for (int i = 0; i < items.length; i++) {
            click(set, items[i]);
            Activity screen = open(screens[i]);
            if (screen instanceof AboutFacehelpActivity) {
                AboutFacehelpActivity about = (AboutFacehelpActivity) screen;
                assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.linearLayoutC) instanceof AboutUsFragment);
                click(about, R.id.bt_service_item);
                // Applies the transaction the click committed, so the fragment lookup sees the
                // service-items fragment.
                about.getSupportFragmentManager().executePendingTransactions();
                assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.linearLayoutC) instanceof ServiceItemFragment);
            }
        }
        // publish → the publishing rules, as the stand-in holds them
        click(main, R.id.bt_tab_publish);
        click(main, R.id.linearLayout8);
        Activity rules = open("FaceHelpPublishStandardActivity");
        // The rules text arrives after the screen opens, so it is polled for.
        waitFor(() -> text(rules, R.id.tv_standard_text).startsWith("订单金额不少于2元"));
        // orders → a banner opens its page in the web screen (the banner's addresses came with the first tab)
        click(main, R.id.bt_tab_order);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.adloop_act_adloopview)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertTrue(shadowOf((WebView) open("WebActivity").findViewById(R.id.web_view)).getLastLoadedUrl().contains("/ad.jsp?no="));
    }

    /** Starts the activity the app started next, as the system would, and checks that it is up. */
    private static Activity open(String simpleName) {
        // A lambda can only capture effectively final locals, so the one-element array lets
        // waitFor's lambda store the intent it finds. There is no wait when one is already queued.
        Intent[] next = {nextStarted()};
        if (next[0] == null) {
            waitFor(() -> (next[0] = nextStarted()) != null);
        }
        // The "." keeps names from matching a longer class: "AccountSetActivity" ends with
        // "SetActivity" but not with ".SetActivity".
        assertTrue(next[0].getComponent().getClassName().endsWith("." + simpleName));
        Activity activity = start(activityClass(next[0]), next[0]);
        assertUp(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of throwing a
            // checked exception.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertUp(Activity activity) {
        assertFalse(activity.isFinishing());
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
