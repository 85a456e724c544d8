/*
 * Drives the lost-and-found screens under Robolectric. Helpers create users and notices on the
 * server through call, log in with as, and steer MainActivity's lost tab, the PublishLost form and
 * its dialogs; each test then checks what the list shows, which intent starts next and what the
 * server holds afterwards. Helpers share static state: loggedIn sets the main field that the
 * publish tests click on, and Bimp's static bitmap and path lists feed photos into the form, so
 * loggedIn empties them first. A user must exist before session or as is called, and as must
 * finish before any tab is clicked, because it waits until the app has a school id.
 */
package com.quavanor.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.PublishLost;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;
import com.alipay.sdk.app.PayTask;
import com.quavanor.gridview.Bimp;
import com.quavanor.gridview.PhotoActivity;
import com.quavanor.gridview.TestPicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LostAndFoundTest extends AppTestBase {

    /** A new user at school; returns their phone. */
    static String user(String nick, String school) {
        String phone = newPhone();
        // Every user gets the password abc123, which as passes to logIn.
        server().addUser(phone, "abc123", nick, school, 1);
        return phone;
    }

    /** Publishes a notice through the stand-in; returns its id. */
    static String notice(String session, String kind, String title, String extra) throws Exception {
        // The JSON is built by concatenation, so kind and title must hold no quotes. Extra is
        // pasted just before the closing brace and must begin with a comma, as the output of pics
        // and the red packet fields do. Place, time, an empty remark and rewardType 0 are fixed
        // for every notice.
        String body = "{\"kind\":\"" + kind + "\",\"orderTitle\":\"" + title + "\",\"lostPlace\":\"Library\","
                + "\"lostTime\":\"20261201 10:00:00\",\"remark\":\"\",\"rewardType\":\"0\"" + extra + "}";
        // The returned id is what LostDetailActivity takes as its ORDER_NO extra, as the browse
        // test checks when a row is opened.
        return call("submitLAFOrder", session, body).optString("createdLAFOrderId");
    }

    /**
     * Footer views are left out: the adapter counts them as items, and they would fail the FindMsg
     * cast. For example, an adapter count of 11 with one footer yields 10 titles. Rows are read
     * from index 0, so the list must have no header views.
     */
    static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) t.add(((FindMsg) lv.getAdapter().getItem(i)).getOrderTitle());
        return t;
    }

    /** Notice extras carrying n pictures. */
    static String pics(int n) {
        String extra = "";
        // For example, pics(2) yields imgStr1 and imgStr2, each holding the same base64 text. Each
        // field begins with a comma so notice can append it.
        for (int i = 1; i <= n; i++) extra += ",\"imgStr" + i + "\":\"" + base64("pic") + "\"";
        return extra;
    }

    /** Scrolls the lost-and-found tab to its end and pulls up for the next page. */
    static void more(MainActivity main, ListView lv) {
        // Selecting the last row and running the queued main-thread work leaves the list at its
        // end before the gesture is sent.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(main.findViewById(R.id.fragment5_refreshLayout));
    }

    /** The user leaves the screen for another and returns. */
    static void comeBack(Activity a) {
        // Pausing and then resuming runs the activity's onPause and onResume. The browse test
        // relies on that resume reloading the list from its first page.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pullUp(View v) {
        // Sends one down, move and up sequence that travels upward from y 600 to 100, all with the
        // same timestamp. The tests use this 500 pixel upward drag as the pull-up that loads more.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void browseAsGuestAndByKindAndSchool() throws Exception {
        // The fresh number keeps this school's notices apart from those of other tests. Ann's
        // school gets 12 notices: the umbrella with two pictures, the keys and ten pens. Bob's
        // school gets 11 lost notices.
        String school = "Browse College " + newPhone();
        String a = session(user("Ann", school));
        String umbrella = notice(a, "lookForGood", "Lost umbrella", pics(2));
        notice(a, "lookForOwner", "Found keys", "");
        // Only the last pen, Found pen 9, carries a picture.
        for (int i = 0; i < 10; i++) notice(a, "lookForOwner", "Found pen " + i, i == 9 ? pics(1) : "");
        String b = session(user("Bob", "Other College " + newPhone()));
        for (int i = 0; i < 10; i++) notice(b, "lookForGood", "Lost card " + i, "");
        notice(b, "lookForGood", "Lost wallet", "");

        // a guest sees every school's notices, and nothing opens; coming back starts the pages over
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_lost);
        ListView lv = main.findViewById(R.id.fragment5_lv);
        // Lost wallet is published last and already appears on the guest's first page, which takes
        // notices from both schools.
        waitFor(() -> titles(lv).contains("Lost wallet"));
        more(main, lv);
        // One pull-up adds a second page of ten, so 20 of the 23 notices are shown.
        waitFor(() -> titles(lv).size() == 20);
        comeBack(main);
        // After coming back, only one page of ten remains.
        waitFor(() -> titles(lv).size() == 10);
        more(main, lv);
        waitFor(() -> titles(lv).size() > 10);
        // Found pen 9 can only show once a further page has loaded.
        assertTrue(titles(lv).contains("Found pen 9"));
        main.finish();

        // a user sees their own school, ten at a time, and pulls up for more
        String me = user("Cat", school);
        click(main = as(me), R.id.bt_tab_lost);
        ListView mine = main.findViewById(R.id.fragment5_lv);
        waitFor(() -> titles(mine).size() == 10);
        assertFalse(titles(mine).contains("Lost umbrella"));
        more(main, mine);
        // The second page brings the remaining two, so 12 in all, and no notice from Bob's school.
        waitFor(() -> titles(mine).size() == 12);
        assertFalse(titles(mine).contains("Lost wallet"));
        // The first row has no second picture; of these 12 notices, only the umbrella has two.
        assertEquals(View.INVISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.lost_item_img2).getVisibility());

        // lost things only (the first row now shows two pictures), then every school, kept on coming back
        click(main, R.id.fragment5_l_more);
        // Filtering to lost things leaves only the umbrella in this school. It has two pictures,
        // so the second image view of row 0 turns visible.
        popup(R.id.search_more_dialog_l_goods).performClick();
        waitFor(() -> titles(mine).equals(List.of("Lost umbrella")));
        assertEquals(View.VISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.lost_item_img2).getVisibility());
        click(main, R.id.fragment5_l_more);
        // The every-school option brings in Bob's lost notices and still leaves out found notices
        // such as Found keys.
        popup(R.id.search_more_dialog_l_onlys).performClick();
        waitFor(() -> titles(mine).contains("Lost wallet"));
        assertFalse(titles(mine).contains("Found keys"));
        // The filters survive coming back, so paging on still reaches the umbrella among lost
        // notices from every school.
        comeBack(main);
        more(main, mine);
        waitFor(() -> titles(mine).contains("Lost umbrella"));

        // and opens one
        mine.performItemClick(null, titles(mine).indexOf("Lost umbrella"), 0);
        Intent next = nextStarted();
        assertEquals(LostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(umbrella, next.getStringExtra("ORDER_NO"));
    }

    static PublishLost publishScreen(MainActivity main, int entry) {
        while (nextStarted() != null) ;
        click(main, R.id.fragment5_img_search);
        popup(entry).performClick();
        return start(PublishLost.class, waitStarted());
    }

    static void fill(PublishLost p, String title) {
        // Fills title and place, then opens the time dialog and accepts its preset value with the
        // positive button. Idling lets the chosen time reach the form.
        type(p, R.id.publish_lost_et_title, title);
        type(p, R.id.publish_lost_et_address, "Canteen");
        click(p, R.id.publish_lost_et_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view in the dialog shown last, after typing the texts given as id, text pairs. */
    static void inDialog(int clicked, Object... typed) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The typed values are read in pairs, so each Integer id must be followed by a String. For
        // example, inDialog(R.id.tv_yes, R.id.tv_money, "12.5") sets the money field and then
        // clicks yes.
        for (int i = 0; i < typed.length; i += 2) ((TextView) d.findViewById((Integer) typed[i])).setText((String) typed[i + 1]);
        d.findViewById(clicked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notice of that title among the user's own, as the stand-in holds it. */
    static JSONObject mine(String session, String title) throws Exception {
        JSONArray list = call("getAllLAFOrdersForCurrentUser", session, "{}").getJSONArray("list");
        // The loop has no bound. A title that is not in the list ends with a JSONException from
        // getJSONObject, not with null.
        for (int i = 0; ; i++) if (title.equals(list.getJSONObject(i).getString("orderTitle"))) return list.getJSONObject(i);
    }

    static double balance(String session) throws Exception {
        return call("getUserBalance", session, "{}").getJSONArray("list").getJSONObject(0).getDouble("userBalance");
    }

    /**
     * Set by loggedIn and clicked on by the publish tests; it is static because loggedIn returns
     * only the session.
     */
    static MainActivity main;

    /** A user at a school of their own with this balance, logged in; returns their session. */
    static String loggedIn(double money) throws Exception {
        // Each publisher gets a school of their own, so the notices from other tests never mix
        // into their list.
        String phone = user("Dan", "Publish College " + newPhone());
        String s = session(phone);
        // Only a positive amount is credited, so loggedIn(0) leaves the balance untouched.
        if (money > 0) call("creditBackBalance", s, "{\"payAmt\":" + money + "}");
        main = as(phone);
        // Bimp's lists are static and outlive a test. Photos left by an earlier test would
        // otherwise show in the form's grid.
        Bimp.bmp.clear();
        Bimp.paths.clear();
        return s;
    }

    /** Logs in; the app then opens its tabs, which learn the user's school. */
    static MainActivity as(String phone) {
        logIn(phone, "abc123");
        // Login starts MainActivity through an intent, which is built here. The wait then holds
        // until the tabs have stored the school id, and emptying the queue of started intents
        // leaves later waits to see only new ones.
        MainActivity main = start(MainActivity.class, waitStarted());
        waitFor(() -> ((MyApp) RuntimeEnvironment.getApplication()).getSchoolId() != null);
        while (nextStarted() != null) ;
        return main;
    }

    @Test
    public void publishLostWithPhotoRewardAndRedPacketByBalance() throws Exception {
        // Dan starts with a balance of 20. The lost tab must have loaded that balance into MyApp
        // before the pay dialog can use it.
        String s = loggedIn(20);
        click(main, R.id.bt_tab_lost);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getBalance() == 20f);
        // The form is rebuilt through a controller from publishScreen's intent, so the test can
        // pause and resume it.
        ActivityController<PublishLost> c = Robolectric.buildActivity(PublishLost.class, publishScreen(main, R.id.publish_search_dialog_goods).getIntent()).setup();
        PublishLost p = c.get();
        assertEquals("寻物启事", text(p, R.id.publish_lost_tv_type));
        fill(p, "Lost camera");

        // the add cell opens the picker, which leaves two photos in Bimp; the preview deletes one
        GridView gv = p.findViewById(R.id.publish_lost_gv);
        // With Bimp empty, position 0 is the cell that adds a photo.
        gv.performItemClick(null, 0, 0);
        assertEquals(TestPicActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (int i = 0; i < 2; i++) {
            // The picker's result is written straight into Bimp: two bitmaps and two paths.
            Bimp.bmp.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            Bimp.paths.add("/sdcard/DCIM/p" + i + ".jpg");
        }
        // Resuming refreshes the grid from Bimp. Two photos plus the add cell make a count of 3.
        c.pause().resume();
        assertEquals(3, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);
        Intent preview = nextStarted();
        // The preview receives the tapped position as ID.
        assertEquals(1, preview.getIntExtra("ID", -1));
        click(start(PhotoActivity.class, preview), R.id.bt_delete);
        c.pause().resume();
        // After the delete, one photo plus the add cell make a count of 2.
        assertEquals(2, gv.getAdapter().getCount());

        click(p, R.id.publish_lost_l_give);
        // A lone dot is refused with a toast, and the dialog stays open for the next try.
        inDialog(R.id.tv_yes, R.id.tv_money, ".");
        assertTrue(ShadowToast.showedToast("输入金额格式不正确"));
        inDialog(R.id.tv_yes, R.id.tv_money, "12.5");
        assertEquals("赠12.5元", text(p, R.id.publish_lost_tv_give));
        click(p, R.id.publish_lost_l_share);
        // The red packet holds 1 in total, split into 2 packets.
        inDialog(R.id.share_red_dialog_tv_sure, R.id.share_red_dialog_et_money, "1", R.id.share_red_dialog_et_num, "2");
        click(p, R.id.publish_lost_tv_publish);
        // Paying by balance covers the 12.5 reward plus the 1 red packet, 13.5 in all, out of 20.
        // MainActivity then returns with the lost tab marked for refresh.
        inDialog(R.id.img_pay_balance);
        inDialog(R.id.pay_for_lost_btn_pay);
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(app.isFrament5Dorefresh());

        JSONObject n = mine(s, "Lost camera");
        assertEquals(1, n.getInt("orderRewardType"));
        assertEquals(12.5, n.getDouble("orderMoney"), 0.001);
        assertTrue(n.getBoolean("hasLuckyMoney"));
        assertEquals(2, n.getInt("luckyMoneyCount"));
        // Only one picture is stored, because the preview deleted the other.
        assertEquals(1, n.getJSONArray("listOfPics").length());
        // 20 minus 12.5 minus 1 leaves 6.5.
        assertEquals(6.5, balance(s), 0.001);
    }

    @Test
    public void publishFoundNoticeForFree() throws Exception {
        String s = loggedIn(0);
        click(main, R.id.bt_tab_lost);
        PublishLost p = publishScreen(main, R.id.publish_search_dialog_people);
        assertEquals("失物招领", text(p, R.id.publish_lost_tv_type));
        // A found notice shows no reward section, so publishing needs no payment and goes straight
        // back to MainActivity.
        assertEquals(View.GONE, p.findViewById(R.id.publish_lost_l_thanks_type).getVisibility());
        fill(p, "Found scarf");
        click(p, R.id.publish_lost_tv_publish);
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        JSONObject n = mine(s, "Found scarf");
        assertEquals("lookForOwner", n.getString("kind"));
        // The place that fill typed is stored as orderLostPlace.
        assertEquals("Canteen", n.getString("orderLostPlace"));
    }

    @Test
    public void publishRefusesMissingFieldsAndSmallRedPacketsAndTakesANilRewardFree() throws Exception {
        String s = loggedIn(0);
        // Starting the form directly with the key extra picks the notice kind without going
        // through the tab.
        PublishLost p = start(PublishLost.class, new Intent().putExtra("key", "寻物启事"));
        // With the form empty, publishing only shows a toast and starts nothing.
        click(p, R.id.publish_lost_tv_publish);
        assertTrue(ShadowToast.showedToast("请输入详细的启事信息"));
        assertNull(nextStarted());
        click(p, R.id.publish_lost_l_share);
        // 0.05 split into 10 packets is 0.005 each, below the 0.01 minimum per packet.
        inDialog(R.id.share_red_dialog_tv_sure, R.id.share_red_dialog_et_money, "0.05", R.id.share_red_dialog_et_num, "10");
        assertTrue(ShadowToast.showedToast("每个红包金额低于0.01元"));
        // Only the count changes: 0.05 in 1 packet passes the per-packet check but falls below the
        // 0.1 total minimum.
        inDialog(R.id.share_red_dialog_tv_sure, R.id.share_red_dialog_et_num, "1");
        assertTrue(ShadowToast.showedToast("红包总金额低于0.1元"));
        // Dismissing the dialog leaves the notice without a red packet.
        ShadowDialog.getLatestDialog().dismiss();

        fill(p, "Lost gloves");
        click(p, R.id.publish_lost_l_give);
        inDialog(R.id.tv_yes, R.id.tv_money, "0");
        // A zero reward is accepted and shown as 0.0. It is stored as rewardType 0 and needs no
        // payment.
        assertEquals("赠0.0元", text(p, R.id.publish_lost_tv_give));
        click(p, R.id.publish_lost_tv_publish);
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(0, mine(s, "Lost gloves").getInt("orderRewardType"));
    }

    @Test
    public void publishFailuresLeaveTheFormToRetry() throws Exception {
        String s = loggedIn(20);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getBalance() == 20f);
        // a free notice refused (the session ran out) goes again once logged in, and a second tap opens no pay dialog
        String session = app.getSessionId();
        PublishLost p = start(PublishLost.class, new Intent().putExtra("key", "失物招领"));
        fill(p, "Found mug");
        // An unknown session id makes the publish fail with the not-logged-in toast, and the form
        // stays filled.
        app.setSessionId("expired");
        click(p, R.id.publish_lost_tv_publish);
        waitToast("未登录,或登录超时");
        app.setSessionId(session);
        click(p, R.id.publish_lost_tv_publish);
        click(p, R.id.publish_lost_tv_publish);
        // After two taps, the latest dialog still has no pay button, so a free notice never
        // reaches payment.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.pay_for_lost_btn_pay));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());

        // the balance was spent elsewhere meanwhile: the refused payment is told and the form stays
        call("balanceToPointsConversion", s, "{\"balanceToConvert\":15}");
        p = start(PublishLost.class, new Intent().putExtra("key", "寻物启事"));
        fill(p, "Lost mug");
        click(p, R.id.publish_lost_l_give);
        inDialog(R.id.tv_yes, R.id.tv_money, "12.5");
        click(p, R.id.publish_lost_tv_publish);
        inDialog(R.id.img_pay_balance);
        inDialog(R.id.pay_for_lost_btn_pay);
        waitToast("此用户余额不足（不能满足提现请求）");
        // No activity starts, so the form stays open for another try.
        assertNull(nextStarted());
    }

    @Test
    public void publishPaidPartlyByAlipay() throws Exception {
        // A balance of 5 against a 15.5 reward leaves 10.5 for Alipay.
        String s = loggedIn(5);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getBalance() == 5f);
        PublishLost p = start(PublishLost.class, new Intent().putExtra("key", "寻物启事"));
        fill(p, "Lost laptop");
        click(p, R.id.publish_lost_l_give);
        inDialog(R.id.tv_yes, R.id.tv_money, "15.5");
        click(p, R.id.publish_lost_tv_publish);
        // the balance falls short, so Alipay pays the rest and can't be dropped
        inDialog(R.id.img_pay_balance);
        // Alipay can't be dropped while the balance alone falls short; trying shows a toast.
        inDialog(R.id.img_pay_zhifubao);
        assertTrue(ShadowToast.showedToast("余额支付不足哦"));
        inDialog(R.id.pay_for_lost_btn_pay);
        Intent alipay = waitStarted();
        assertEquals(PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("10.5", alipay.getStringExtra("orderMoney"));

        PayDemoActivity pay = start(PayDemoActivity.class, alipay);
        click(pay, R.id.bt_pay);
        // With resultStatus at 6001, the value the finally block restores, the payment ends
        // unfinished and the balance keeps its 5.
        waitFor(() -> text(pay, R.id.tv_result).equals("支付未完成"));
        assertEquals(5, balance(s), 0.001);
        // 9000 makes the next payment succeed. The finally block resets the value, so later tests
        // again get an unfinished payment.
        PayTask.resultStatus = "9000";
        try {
            click(pay, R.id.bt_pay);
            assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        } finally {
            PayTask.resultStatus = "6001";
        }
        // Once Alipay succeeds, the balance part of 5 is taken as well.
        assertEquals(0, balance(s), 0.001);
        // the notice holds the whole 15.5, which deleting it gives back
        call("deleteLAFOrder", s, "{\"orderNo\":\"" + mine(s, "Lost laptop").getString("orderNo") + "\"}");
        // Deleting the notice returns the whole 15.5: the 5 from the balance and the 10.5 paid by
        // Alipay.
        assertEquals(15.5, balance(s), 0.001);
    }
}
