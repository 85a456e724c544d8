/*
 * Robolectric tests that drive the Me tab of MainActivity (Fragment4) and the screens it opens:
 * recharge through PayDemoActivity, withdrawal in GetMoneyActivity, daily sign-in, converting
 * balance to points, the points mall page, and viewing or editing a profile. Most tests first
 * create and log in a user on the test server through newUser. They then build MainActivity
 * through meTab, which waits until the tab shows either the guest layout or a name. Balance,
 * points and profile data live on the server, so each step is checked by going back to the tab
 * through comeBack or a fresh meTab and waiting until the text matches.
 */
package com.quavanor.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.CreditActivity;
import com.quavanor.com.Activity.EditePersonalInformationActivity;
import com.quavanor.com.Activity.GetMoneyActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.PersonEditActivity;
import com.quavanor.com.Activity.RechargeActivity;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.diyView.FlowLayout;
import com.quavanor.com.facehelp.Fragment4;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the Me tab, the wallet (recharge, withdraw, sign-in, points) and profiles. */
public class WalletTest extends AppTestBase {

    /** A new user, logged in through the login screen; returns the user id. */
    private static String newUser(String phone) {
        // The name and school given here are the values the later assertions expect to see, e.g.
        // "Ann" in tv_name and "North College" in tv_school; the password must match the one
        // passed to logIn below.
        String id = server().addUser(phone, "abc123", "Ann", "North College", 2);
        logIn(phone, "abc123");
        // Calls nextStarted() until it returns null, discarding each result, so a test's own
        // nextStarted() checks do not pick up anything the login step started.
        while (nextStarted() != null) {
            // the login screen's way back to the tabs
        }
        return id;
    }

    /** The Me tab of a freshly started MainActivity, its overview loaded (or the guest view shown). */
    private static ActivityController<MainActivity> meTab() {
        // Every Me-tab test starts MainActivity with the intentId extra set to 4; setup() takes
        // the activity through create, start and resume before the wait below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intentId", 4);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Either condition ends the wait: a guest gets the visible layout_logout, while a
        // logged-in user's tv_name becomes non-empty once the overview has loaded.
        waitFor(() -> me(main).findViewById(R.id.layout_logout).getVisibility() == View.VISIBLE
                || !text(me(main), R.id.tv_name).isEmpty());
        return main;
    }

    /** Fragment4's view (its ids repeat in other tabs). */
    private static View me(ActivityController<MainActivity> main) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) return f.getView();
        }
        // Failing here, rather than returning null, makes a missing tab fail at the lookup instead
        // of as a null pointer in a later findViewById.
        throw new AssertionError("no Me tab");
    }

    /** Leaves the tab for another screen and comes back, as the user does. */
    private static void comeBack(ActivityController<MainActivity> main, String balance) {
        // Stopping and restarting the activity gives the tab the same return path as leaving for
        // another screen; the wait then polls until tv_yueshu equals the expected text, e.g.
        // "30.0" after a 30 recharge from 0.0.
        main.pause().stop().restart().start().resume();
        waitFor(() -> text(me(main), R.id.tv_yueshu).equals(balance));
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs whatever the click handler posted before the caller asserts
        // on the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Me tab → recharge → Alipay paid (the stand-in set to paid by the test alone). */
    private static void rechargePaid(ActivityController<MainActivity> main, String amount) {
        tap(me(main), R.id.tv_takeMoney);
        RechargeActivity recharge = follow(RechargeActivity.class);
        type(recharge, R.id.activity_recharge_et_money, amount);
        click(recharge, R.id.activity_recharge_ll_pay);
        PayDemoActivity pay = follow(PayDemoActivity.class);
        payAsPaid(pay);
    }

    @Test
    public void meTabShowsTheAccountOrTheLoginPrompt() {
        // No user is logged in yet in this test, so the guest layout must be showing, and tapping
        // it must start LoginActivity.
        ActivityController<MainActivity> guest = meTab();
        assertEquals(View.VISIBLE, me(guest).findViewById(R.id.layout_logout).getVisibility());
        tap(me(guest), R.id.layout_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        newUser(newPhone());
        // A fresh tab is needed because the guest controller above was built before the login.
        View me = me(meTab());
        assertEquals(View.GONE, me.findViewById(R.id.layout_logout).getVisibility());
        assertEquals("Ann", text(me, R.id.tv_name));
        assertEquals("North College", text(me, R.id.tv_school));
        // A new user starts with balance "0.0", points "0" and a credit score of 0.0 in the text
        // below.
        assertEquals("0.0", text(me, R.id.tv_yueshu));
        assertEquals("0", text(me, R.id.tv_jifenshu));
        assertEquals("我的信用评分：0.0分", text(me, R.id.tv_comment_point));
    }

    @Test
    public void rechargeUnpaidKeepsTheBalanceAndPaidAddsIt() {
        newUser(newPhone());
        ActivityController<MainActivity> main = meTab();
        tap(me(main), R.id.tv_takeMoney);
        RechargeActivity recharge = follow(RechargeActivity.class);
        assertEquals("0.0元", text(recharge, R.id.activity_recharge_tv_blance));
        type(recharge, R.id.activity_recharge_et_money, "12.5");
        click(recharge, R.id.activity_recharge_ll_pay);
        PayDemoActivity pay = follow(PayDemoActivity.class);
        assertEquals("￥12.5", text(pay, R.id.tv_money));
        // Paying without marking the order as paid must end in the unfinished-payment result and
        // leave the balance at "0.0".
        click(pay, R.id.bt_pay);
        waitFor(() -> text(pay, R.id.tv_result).equals("支付未完成"));
        comeBack(main, "0.0");

        // The second attempt is marked paid, so the balance goes from 0.0 to 12.5.
        rechargePaid(main, "12.5");
        comeBack(main, "12.5");
    }

    @Test
    public void rechargeRefusesAnEmptyZeroOrBadAmountAndKeepsItsTenths() {
        newUser(newPhone());
        tap(me(meTab()), R.id.tv_takeMoney);
        RechargeActivity recharge = follow(RechargeActivity.class);
        // The checks run in this order: empty input, then a zero amount, then a value such as "."
        // that does not parse.
        click(recharge, R.id.activity_recharge_ll_pay);
        assertTrue(ShadowToast.showedToast("输入金额为空"));
        type(recharge, R.id.activity_recharge_et_money, "0");
        click(recharge, R.id.activity_recharge_ll_pay);
        assertTrue(ShadowToast.showedToast("输入金额不能为0"));
        type(recharge, R.id.activity_recharge_et_money, ".");
        click(recharge, R.id.activity_recharge_ll_pay);
        assertTrue(ShadowToast.showedToast("输入金额格式不正确"));
        // None of the three refused amounts may start the payment screen.
        assertNull(nextStarted());
        type(recharge, R.id.activity_recharge_et_money, "0.7");
        click(recharge, R.id.activity_recharge_ll_pay);
        // "0.7" is passed on as "0.7", not rounded to a whole amount.
        assertEquals("0.7", next(PayDemoActivity.class).getStringExtra("orderMoney"));
    }

    @Test
    public void withdrawGoesToAlipayAndBackToTheMeTab() {
        String phone = newPhone();
        newUser(phone);
        ActivityController<MainActivity> main = meTab();
        // 30 is recharged so a 25 withdrawal passes the 20 minimum and the balance check, leaving
        // 30.0 - 25 = 5.0.
        rechargePaid(main, "30");
        comeBack(main, "30.0");
        tap(me(main), R.id.linearLayout_take_money);
        GetMoneyActivity get = follow(GetMoneyActivity.class);
        click(get, R.id.tv_get_money_info);
        assertTrue(text(get, R.id.alertview_msg).startsWith("1. 每次提现金额不得少于20元"));
        // Requesting a code makes the server hold one for this phone, which is typed into
        // et_contact_message below.
        click(get, R.id.bt_getVerificationCode);
        waitFor(() -> server().captcha(phone) != null);
        type(get, R.id.et_jine, "25");
        type(get, R.id.et_account, "ann@example.com");
        type(get, R.id.et_alipayAccountName, "Ann");
        type(get, R.id.et_contact_message, server().captcha(phone));
        click(get, R.id.bt_get_money);
        // A successful withdrawal starts MainActivity; building it from that intent shows which
        // tab it opens, checked below as pager item 4.
        ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        waitFor(() -> text(me(back), R.id.tv_yueshu).equals("5.0"));
        assertEquals(4, ((android.support.v4.view.ViewPager) back.get().findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void withdrawChecksTheFieldsTheAmountAndTheCode() {
        String phone = newPhone();
        newUser(phone);
        ActivityController<MainActivity> main = meTab();
        tap(me(main), R.id.linearLayout_take_money);
        GetMoneyActivity get = follow(GetMoneyActivity.class);
        // With every field empty, the amount is checked first.
        click(get, R.id.bt_get_money);
        assertTrue(ShadowToast.showedToast("金额不能为空"));
        type(get, R.id.et_jine, "25");
        type(get, R.id.et_account, "ann@example.com");
        type(get, R.id.et_alipayAccountName, "Ann");
        click(get, R.id.bt_get_money);
        // With amount, account and name filled but no code, the code check fails next.
        assertTrue(ShadowToast.showedToast("验证码不能为空"));
        type(get, R.id.et_contact_message, "123456");
        click(get, R.id.bt_get_money);
        // At a balance of 0, the "less than 20" balance refusal comes before the code is ever
        // checked against the server.
        assertTrue(ShadowToast.showedToast("余额不足20元,不能提现"));

        rechargePaid(main, "30");
        comeBack(main, "30.0");
        tap(me(main), R.id.linearLayout_take_money);
        GetMoneyActivity funded = follow(GetMoneyActivity.class);
        type(funded, R.id.et_account, "ann@example.com");
        type(funded, R.id.et_alipayAccountName, "Ann");
        // A fixed code is enough here because the format, minimum and balance checks below refuse
        // the form before the code matters.
        type(funded, R.id.et_contact_message, "123456");
        type(funded, R.id.et_jine, ".");
        click(funded, R.id.bt_get_money);
        assertTrue(ShadowToast.showedToast("金额格式不正确"));
        type(funded, R.id.et_jine, "19");
        click(funded, R.id.bt_get_money);
        // 19 is under the 20 minimum; 31 below exceeds the 30.0 balance.
        assertTrue(ShadowToast.showedToast("高于20元才能提现"));
        type(funded, R.id.et_jine, "31");
        click(funded, R.id.bt_get_money);
        assertTrue(ShadowToast.showedToast("您的提现金额大于您现在脸帮账户余额,请重新输入金额"));
        click(funded, R.id.bt_getVerificationCode);
        waitFor(() -> server().captcha(phone) != null);
        // Picks whichever of the two codes differs from the real one, so the typed code is wrong
        // whatever the server generated.
        String wrong = server().captcha(phone).equals("123456") ? "654321" : "123456";
        type(funded, R.id.et_jine, "25");
        type(funded, R.id.et_contact_message, wrong);
        click(funded, R.id.bt_get_money);
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        // A refused code starts no activity and leaves the balance at 30.0.
        assertNull(nextStarted());
        comeBack(main, "30.0");
    }

    @Test
    public void dailySignInGrowsWithTheStreakAndIsRefusedTwiceADay() {
        String id = newUser(newPhone());
        // Both tabs are loaded before any sign-in, so the second still shows an enabled button
        // when the first has already signed in.
        ActivityController<MainActivity> first = meTab(), second = meTab();
        tap(me(first), R.id.btn_sign_in);
        waitToast("恭喜您今日成功签到,增加5积分");
        assertEquals("5", text(me(first), R.id.tv_jifenshu));
        // After a sign-in, the button is disabled in that tab and in any tab loaded later the same
        // day.
        assertFalse(me(first).findViewById(R.id.btn_sign_in).isEnabled());
        assertFalse(me(meTab()).findViewById(R.id.btn_sign_in).isEnabled());

        tap(me(second), R.id.btn_sign_in);
        // The server refuses the stale tab's second sign-in, and that tab's button stays enabled.
        waitFor(() -> ShadowToast.showedToast("签到过于频繁"));
        assertTrue(me(second).findViewById(R.id.btn_sign_in).isEnabled());

        // Yesterday's date as yyyyMMdd: the current time minus 86400000 ms, which is one day.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        server().setSignUp(id, yesterday, 1);
        // The first tab is reloaded so that it reflects the changed sign-in record, which
        // re-enables its button.
        first.pause().stop().restart().start().resume();
        waitFor(() -> me(first).findViewById(R.id.btn_sign_in).isEnabled());
        ActivityController<MainActivity> nextDay = meTab();
        tap(me(nextDay), R.id.btn_sign_in);
        // With the last sign-in set to yesterday, this is the second day in a row: 10 points, for
        // a total of 5 + 10 = 15.
        waitToast("恭喜您连续签到两天,增加10积分");
        assertEquals("15", text(me(nextDay), R.id.tv_jifenshu));
    }

    @Test
    public void signInTappedWithoutTheOverviewDoesNothing() {
        newUser(newPhone());
        ((MyApp) RuntimeEnvironment.getApplication()).setSessionId("timed-out");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intentId", 4);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitToast("未登录,或登录超时");
        tap(me(main), R.id.btn_sign_in);
        // A tap with no overview loaded leaves the button enabled, with no sign-in done.
        assertTrue(me(main).findViewById(R.id.btn_sign_in).isEnabled());
    }

    @Test
    public void convertBalanceToPoints() {
        newUser(newPhone());
        ActivityController<MainActivity> main = meTab();
        // Balance 2.0; converting 3 below is more than that and is refused by toast.
        rechargePaid(main, "2");
        comeBack(main, "2.0");
        tap(me(main), R.id.me_btn_convert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, "3");
        answered();
        dialog.findViewById(R.id.tv_yes).performClick();
        assertTrue(ShadowToast.showedToast("余额不足，充值失败"));

        tap(me(main), R.id.me_btn_convert);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // An unparsable amount shows no points preview, and yes leaves the dialog open.
        type(again, ".");
        assertEquals("", ((TextView) again.findViewById(R.id.tv_output)).getText().toString());
        again.findViewById(R.id.tv_yes).performClick();
        assertTrue(again.isShowing());
        type(again, "1.5");
        // 1.5 previews as 150.0 points, 100 points per unit of balance.
        assertEquals("150.0", ((TextView) again.findViewById(R.id.tv_output)).getText().toString());
        answered();
        again.findViewById(R.id.tv_yes).performClick();
        waitFor(() -> !again.isShowing() && text(me(main), R.id.tv_jifenshu).equals("150"));
        // After converting 1.5, the balance is 2.0 - 1.5 = 0.5.
        assertEquals("0.5", text(me(main), R.id.tv_yueshu));
    }

    /**
     * Sets the dialog's et_input directly, the dialog counterpart of the base class's type for
     * activities.
     */
    private static void type(AlertDialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.et_input)).setText(text);
    }

    @Test
    public void pointsMallOpensThePageTheServerServes() throws Exception {
        newUser(newPhone());
        tap(me(meTab()), R.id.tv_exchange);
        CreditActivity mall = follow(CreditActivity.class);
        String url = shadowOf((WebView) mall.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The mall page must be loaded from the configured host's duiba.jsp with a uid query.
        assertTrue(url, url.startsWith(Constants.HOST_URL + "duiba.jsp?uid="));
        // Fetches the same URL straight from the test server to check that it serves this user's
        // name and point count of 0.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ann 的积分: 0"));
        }
    }

    @Test
    public void viewAProfileFromAMomentPagesItsMoments() throws Exception {
        String bob = newPhone();
        // Bob is set up entirely through server calls, so only Ann, the second user, uses the app.
        server().addUser(bob, "abc123", "Bob", "North College", 1);
        String session = session(bob);
        call("completePersonalInfo", session, "{\"dorm_address\":\"Dorm 7\",\"tags\":[\"吃货\"]}");
        String last = null;
        // Eleven moments are published, keeping the id of the last for the checks at the end.
        for (int i = 1; i <= 11; i++) {
            last = call("publishMoment", session, "{\"momentTxt\":\"post " + i + "\"}").getString("createdMomentId");
        }
        newUser(newPhone());
        SquareDetailActivity moment = start(SquareDetailActivity.class, new Intent().putExtra("momentId", last));
        waitFor(() -> text(moment, R.id.tv_name).equals("Bob"));
        click(moment, R.id.iv_photo);
        PersonEditActivity profile = follow(PersonEditActivity.class);
        ListView list = profile.findViewById(R.id.personal_listview);
        // All 11 of Bob's posts must be listed; "Ta" labels and the add-friend row mark someone
        // else's profile.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("Ta的帖子", text(profile, R.id.tv_my_text));
        assertEquals("North College", text(profile, R.id.tv_college));
        assertEquals("Dorm 7", text(profile, R.id.tv_restroom));
        assertEquals("Ta的信用评分：0.0分", text(profile, R.id.tv_comment_point));
        assertEquals("吃货", ((TextView) ((FlowLayout) profile.findViewById(R.id.tag_vessel)).getChildAt(0).findViewById(R.id.tx)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_add_friend).getVisibility());

        // Scrolls to the last item so that the drag below starts at the end of the list.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = profile.findViewById(R.id.activity_person_edit_refreshlayout);
        // Down at y=400, a move to y=100 after 10 ms, then up: a 300-pixel upward drag; the test
        // then expects the adapter count to reach 12.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        waitFor(() -> list.getAdapter().getCount() == 12);

        // The item at position 1 must open the last-published moment's detail screen.
        list.performItemClick(list.getChildAt(0), 1, 1);
        Intent open = nextStarted();
        assertEquals(SquareDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(last, open.getStringExtra("momentId"));
    }

    @Test
    public void editMyProfileFromMyHeader() {
        newUser(newPhone());
        tap(me(meTab()), R.id.layout_login_info);
        PersonEditActivity mine = follow(PersonEditActivity.class);
        waitFor(() -> text(mine, R.id.tv_college).equals("North College"));
        // Opened from one's own header, the profile says "我的帖子" and offers iv_edit.
        assertEquals("我的帖子", text(mine, R.id.tv_my_text));
        click(mine, R.id.iv_edit);
        EditePersonalInformationActivity edit = follow(EditePersonalInformationActivity.class);
        type(edit, R.id.et_nickname, "Annie");
        type(edit, R.id.et_dorm, "Dorm 3");
        ((CheckBox) ((android.view.ViewGroup) edit.findViewById(R.id.ll_tags)).getChildAt(0)).setChecked(true);
        click(edit, R.id.bt_submit);
        // Submitting starts a new PersonEditActivity, which must show the saved nickname, dorm and
        // single tag.
        PersonEditActivity saved = follow(PersonEditActivity.class);
        waitFor(() -> ((FlowLayout) saved.findViewById(R.id.tag_vessel)).getChildCount() == 1);
        assertEquals("Annie", text(saved, R.id.tv_nicheng));
        assertEquals("Dorm 3", text(saved, R.id.tv_restroom));
        assertEquals("学霸", ((TextView) ((FlowLayout) saved.findViewById(R.id.tag_vessel)).getChildAt(0).findViewById(R.id.tx)).getText().toString());
        // A fresh Me tab picks up the new nickname from the server.
        assertEquals("Annie", text(me(meTab()), R.id.tv_name));
    }
}
