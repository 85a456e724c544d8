package com.quavanor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LostAndFoundTest extends AppTestBase {

    /** Calls the stand-in as another client would; returns the answer's envelope. */
    static JSONObject api(String session, String sid, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_HOST + sid).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (session != null) c.setRequestProperty("Cookie", "JSESSIONID=" + session);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user at school; returns their phone. */
    static String user(String nick, String school) {
        String phone = newPhone();
        server().addUser(phone, "abc123", nick, school, 1);
        return phone;
    }

    static String session(String phone) throws Exception {
        return api(null, "login", new JSONObject().put("cellno", phone).put("password", "abc123").toString())
                .getJSONObject("contenet").getString("JSESSIONID");
    }

    /** Publishes a notice through the stand-in; returns its id. */
    static String notice(String session, String kind, String title, String extra) throws Exception {
        String body = "{\"kind\":\"" + kind + "\",\"orderTitle\":\"" + title + "\",\"lostPlace\":\"Library\","
                + "\"lostTime\":\"20261201 10:00:00\",\"remark\":\"\",\"rewardType\":\"0\"" + extra + "}";
        return api(session, "submitLAFOrder", body).getJSONObject("contenet").optString("createdLAFOrderId");
    }

    static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof FindMsg) t.add(((FindMsg) item).getOrderTitle());
        }
        return t;
    }

    static MainActivity lostTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_lost);
        return main;
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void browseAsGuestAndByKindAndSchool() throws Exception {
        String school = "Browse College " + newPhone();
        String a = session(user("Ann", school));
        String umbrella = notice(a, "lookForGood", "Lost umbrella", "");
        notice(a, "lookForOwner", "Found keys", "");
        for (int i = 0; i < 10; i++) notice(a, "lookForOwner", "Found pen " + i, "");
        notice(session(user("Bob", "Other College " + newPhone())), "lookForGood", "Lost wallet", "");

        // a guest sees every school's notices, and nothing opens
        MainActivity main = lostTab();
        ListView lv = main.findViewById(R.id.fragment5_lv);
        waitFor(() -> titles(lv).contains("Lost wallet"));
        assertEquals(View.GONE, main.findViewById(R.id.fragment5_img_more).getVisibility());
        main.finish();

        // a user sees their own school, ten at a time, and pulls up for more
        String me = user("Cat", school);
        logIn(me, "abc123");
        main = lostTab();
        ListView mine = main.findViewById(R.id.fragment5_lv);
        waitFor(() -> titles(mine).size() == 10);
        assertFalse(titles(mine).contains("Lost umbrella"));
        mine.setSelection(mine.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(main.findViewById(R.id.fragment5_refreshLayout));
        waitFor(() -> titles(mine).size() == 12);
        assertFalse(titles(mine).contains("Lost wallet"));

        // lost things only, then every school
        click(main, R.id.fragment5_l_more);
        popup().findViewById(R.id.search_more_dialog_l_goods).performClick();
        waitFor(() -> titles(mine).equals(List.of("Lost umbrella")));
        click(main, R.id.fragment5_l_more);
        popup().findViewById(R.id.search_more_dialog_l_onlys).performClick();
        waitFor(() -> titles(mine).contains("Lost wallet"));
        assertTrue(titles(mine).contains("Lost umbrella"));
        assertFalse(titles(mine).contains("Found keys"));

        // and opens one
        mine.performItemClick(null, titles(mine).indexOf("Lost umbrella"), 0);
        Intent next = nextStarted();
        assertEquals(LostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(umbrella, next.getStringExtra("ORDER_NO"));
    }
}
