/*
 * Robolectric tests that drive the errand-order features through the app's own screens: publishing
 * and paying, browsing and filtering the home list, taking, commenting, choosing a taker,
 * cancelling, adding commission, reporting, and the my-orders lists. Most tests first set up users
 * and orders on the server side through the base class's API helpers. They then log in, start an
 * activity and click its views. Each ends by checking both the screen and the server state, read
 * back through orderOf, balance and uid. Waits poll a visible condition with waitFor, or use pause
 * when a reply changes nothing on screen.
 */
package com.quavanor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.quavanor.com.Activity.FaceHelpPublishStandardActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.MyOrderActivity;
import com.quavanor.com.Activity.NoticeActivity;
import com.quavanor.com.Activity.OrderCommitActivity;
import com.quavanor.com.Activity.OrderDetailWithOutLoginActivity;
import com.quavanor.com.Activity.OrderDoneActivity;
import com.quavanor.com.Activity.OrderGetOngoingActivity;
import com.quavanor.com.Activity.PersonEditActivity;
import com.quavanor.com.Activity.WebActivity;
import com.quavanor.com.pay.PayDemoActivity;
import com.quavanor.com.facehelp.Fragment1;
import com.quavanor.com.facehelp.Fragment_all_order;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: errand orders, each job driven from the screen a user starts it on. */
public class OrdersTest extends AppTestBase {

    /**
     * The user is credited 50 and the order costs 5.5, so the balance alone covers it. After the
     * dialog's pay button is tapped, the home screen is started directly and no Alipay screen
     * follows.
     */
    @Test
    public void publishByBalanceClearsTheFormAndShowsTheOrderHome() throws Exception {
        String phone = user("Pub", 1);
        api(phone, "creditBackBalance", "{\"payAmt\":\"50\"}");
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_publish);
        fill(main, "Fetch parcel", "Gate 3", "5.5", "Small box");
        click(main, R.id.bt_publish_order);
        OrderCommitActivity commit = follow(OrderCommitActivity.class);
        answered();
        click(commit, R.id.bt_confirmation_submission);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("余额支付￥5.5", text(pay.findViewById(R.id.tv_payByBal)));
        pay.findViewById(R.id.tv_alipay).performClick();
        Intent home = waitStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Gives the form time to be cleared before its title field is read.
        pause();
        assertEquals("", text(main.findViewById(R.id.et_task_tital)));
        // 50 credited minus the 5.5 order leaves 44.5.
        assertEquals(44.5, balance(phone), 0.001);
        // A fresh home screen is started with the intent the app sent, so its list loads again and
        // must show the new order.
        MainActivity again = start(MainActivity.class, home);
        ListView list = list(again);
        waitFor(() -> listRows(list).contains("Fetch parcel"));

        // the next publish can start from the saved order; help text and rules page
        click(again, R.id.bt_tab_publish);
        click(again, R.id.et_task_tital);
        // Tapping the title field opens the history popup; picking its first row copies that
        // order's destination and money into the form.
        ListView history = (ListView) popup(R.id.history_order_window_lv);
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("Gate 3", text(again.findViewById(R.id.et_task_destnation)));
        assertEquals("5.5", text(again.findViewById(R.id.et_task_money)));
        click(again, R.id.tv_help);
        // The help text is looked for anywhere in the window, because it is not a separate screen.
        assertTrue(rows(again.getWindow().getDecorView()).contains("填写任务标题"));
        click(again, R.id.linearLayout8);
        next(FaceHelpPublishStandardActivity.class);
    }

    /**
     * The balance is 3 against an 8 order, so the Alipay part shown is 8 − 3 = 5.0. The Alipay
     * screen is then paid twice: first under the status that leaves it unfinished, then under
     * 9000.
     */
    @Test
    public void publishByAlipayStaysUnpaidUntilBillingSaysPaid() throws Exception {
        String phone = user("Ali", 2);
        api(phone, "creditBackBalance", "{\"payAmt\":\"3\"}");
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_publish);
        fill(main, "Buy lunch", "Dorm 9", "8", "Rice");
        click(main, R.id.bt_publish_order);
        OrderCommitActivity commit = follow(OrderCommitActivity.class);
        answered();
        click(commit, R.id.bt_confirmation_submission);
        Dialog pay = ShadowDialog.getLatestDialog();
        // balance 3 of 8: both ticked, Alipay takes the rest
        assertEquals("支付宝支付￥5.0", text(pay.findViewById(R.id.tv_payByAlipay)));
        pay.findViewById(R.id.tv_alipay).performClick();
        PayDemoActivity alipay = follow(PayDemoActivity.class);
        assertEquals("￥5.0", text(alipay.findViewById(R.id.tv_money)));
        click(alipay, R.id.bt_pay);
        // With the status the tests normally run under, the first attempt ends with the
        // unfinished-payment text and the screen stays open.
        waitFor(() -> text(alipay.findViewById(R.id.tv_result)).equals("支付未完成"));
        PayTask.resultStatus = "9000";
        // PayTask.resultStatus is static, so a 9000 left behind would carry into later tests; the
        // finally block puts back 6001, the status under which the first tap ended unfinished.
        try {
            click(alipay, R.id.bt_pay);
            next(MainActivity.class);
        } finally {
            PayTask.resultStatus = "6001";
        }
        // The server records the full 8, and the 3 of balance is used up, leaving 0.
        JSONObject mine = first(api(phone, "viewMyPublishedOrders", "{}"));
        assertEquals(8.0, mine.getDouble("orderMoney"), 0.001);
        assertEquals(0.0, balance(phone), 0.001);
    }

    /**
     * The guest half checks for the login-required text inside the window itself. The logged-in
     * half walks the form's checks one at a time.
     */
    @Test
    public void publishFormRefusesBadFields() {
        MainActivity guest = start(MainActivity.class, new Intent());
        click(guest, R.id.bt_tab_publish);
        fill(guest, "T", "D", "3", "");
        click(guest, R.id.bt_publish_order);
        assertTrue(rows(guest.getWindow().getDecorView()).contains("登录后才能发单"));

        String phone = user("Form", 1);
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_publish);
        fill(main, "T", "D", "1.99", "");
        click(main, R.id.bt_publish_order);
        assertTrue(ShadowToast.showedToast("佣金不能少于2元"));
        // "." is not a number and gets the same minimum-commission toast; getTextOfLatestToast is
        // used because showedToast would already be true from the 1.99 attempt.
        fill(main, "T", "D", ".", "");
        click(main, R.id.bt_publish_order);
        assertEquals("佣金不能少于2元", ShadowToast.getTextOfLatestToast());
        fill(main, "", "D", "3", "");
        click(main, R.id.bt_publish_order);
        assertTrue(ShadowToast.showedToast("标题不能为空"));
        fill(main, "T", "", "3", "");
        click(main, R.id.bt_publish_order);
        assertTrue(ShadowToast.showedToast("目的地不能为空"));
        // The money field keeps two decimals, so 2.005 reads back as 2.00, which meets the minimum
        // of 2 and is accepted.
        fill(main, "T", "D", "2.005", "");
        assertEquals("2.00", text(main.findViewById(R.id.et_task_money)));
        click(main, R.id.bt_publish_order);
        next(OrderCommitActivity.class);
    }

    /**
     * "Far" has a school of its own, while "Near" and "Mate" share one through mate. A guest sees
     * Far's order, but once Mate logs in only its school's orders show until the all-schools type
     * is chosen.
     */
    @Test
    public void browseAndFilterOrdersThenOpenOne() throws Exception {
        String other = user("Far", 1);
        order(other, "Far errand", 3, 3);
        MainActivity guest = start(MainActivity.class, new Intent());
        waitFor(() -> listRows(list(guest)).contains("Far errand"));

        String pub = user("Near", 1);
        String mate = mate(pub, "Mate", 1);
        String open = order(pub, "Near open", 3, 3);
        String taken = order(pub, "Near taken", 4, 3);
        api(mate, "waitlistForOrder", orderNo(taken));
        // Mate first joins the waiting list and is then assigned, so "Near taken" is a taken order
        // when the list loads.
        api(pub, "assignATaker", "{\"orderNo\":\"" + taken + "\",\"uid\":\"" + uid(mate) + "\"}");
        login(mate);
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = list(main);
        waitFor(() -> listRows(list).contains("Near taken") && listRows(list).contains("Near open"));
        assertTrue(!listRows(list).contains("Far errand"));
        // The uncalled-orders button drops the taken order from the list. The all-orders button
        // together with the all type from the type popup brings back every school.
        list.findViewById(R.id.btn_uncall_order).performClick();
        waitFor(() -> listRows(list).contains("Near open") && !listRows(list).contains("Near taken"));
        list.findViewById(R.id.btn_all_order).performClick();
        click(main, R.id.ll_change);
        popup(R.id.change_type_tv_alls).performClick();
        waitFor(() -> listRows(list).contains("Far errand"));
        // The search starts at position 1 and stops at the first row whose text holds "Near open".
        // performItemClick gets that adapter position with no view.
        int row = 1;
        while (!rows(list.getAdapter().getView(row, null, list)).contains("Near open")) {
            row++;
        }
        list.performItemClick(null, row, 0);
        Intent detail = waitStarted();
        assertEquals(open, detail.getStringExtra("ORDER_NO"));
        // The detail intent carries both the order number and the logged-in user's school id as
        // the server reports it.
        assertEquals(first(api(mate, "getCityAndSchoolInfo", "{}")).getString("schoolID"), detail.getStringExtra("schoolId"));

        // a pull refreshes the first page; a swipe up at its end loads the next
        for (int i = 0; i < 10; i++) {
            // Ten newer orders of 2 each fill the refreshed first page, so "Near open" drops off
            // it until the next page is loaded.
            order(pub, "Bulk " + i, 2, 3);
        }
        ((Fragment1) fragment(main, Fragment1.class)).onRefresh();
        waitFor(() -> listRows(list).contains("Bulk 0") && !listRows(list).contains("Near open"));
        list.setSelection(list.getCount() - 1);
        pause();
        View swipe = fragment(main, Fragment1.class).getView().findViewById(R.id.swipe_container);
        // A drag from y 300 up to y 100 while the list sits on its last row asks for the next
        // page. The wait then needs both old and new titles, so the page is added rather than
        // replacing the first.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        waitFor(() -> listRows(list).contains("Near open") && listRows(list).contains("Bulk 0"));
    }

    @Test
    public void bannerShowsItsImagesAndOpensItsPage() {
        // the home page laid out and its banner tapped at once, before the banner's addresses have come: nothing opens
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        Fragment1 home = new Fragment1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View screen = host.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        ((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.adloop_act_adloopview)).getChildAt(0)).getChildAt(0).performClick();
        // No activity may have been started by that click.
        assertEquals(null, nextStarted());

        // In a full home screen the test waits until the banner's first page shows an image before
        // clicking, and then expects the web screen with that banner's address.
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.adloop_act_adloopview)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        answered();
        pager.getChildAt(0).performClick();
        Intent web = waitStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().getString("url").endsWith("ad.jsp?no=1"));
    }

    /**
     * Publisher Pam (gender 2) and taker Tom (gender 1) share a school, and the order pays 6 with
     * gender 3, which the takeRules test shows anyone may take. Tom comments, takes the order and
     * texts Pam; Pam replies, chooses Tom, calls and chats with him, and completes and rates the
     * order.
     */
    @Test
    public void commentTakeChooseContactCompleteAndRate() throws Exception {
        String pub = user("Pam", 2);
        String taker = mate(pub, "Tom", 1);
        String takerId = uid(taker);
        String no = order(pub, "Carry books", 6, 3);

        login(taker);
        OrderDetailWithOutLoginActivity d = detail(no);
        click(d, R.id.layout_sendComment);
        type(d, R.id.et_input_msg, "On my way?");
        click(d, R.id.tv_send_msg);
        waitFor(() -> rows(d.findViewById(R.id.layout_comments)).contains("On my way?"));
        click(d, R.id.layout_getOrder);
        tapDialog(R.id.tv_yes);
        // Taking hides the take button and adds exactly one entry to the waiters row.
        waitFor(() -> d.findViewById(R.id.layout_getOrder).getVisibility() == View.GONE
                && ((ViewGroup) d.findViewById(R.id.layout_waiters)).getChildCount() == 1);
        click(d, R.id.iv_contact_publisher);
        tapDialog(R.id.linearLayout_message);
        Intent sms = waitStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Contact data is the phone number, which the test uses as each user's login.
        assertEquals("smsto:" + pub, sms.getDataString());

        login(pub);
        OrderDetailWithOutLoginActivity p = detail(no);
        // the publisher replies to the comment
        ((ViewGroup) p.findViewById(R.id.layout_comments)).getChildAt(0).performClick();
        type(p, R.id.et_input_msg, "Yes please");
        click(p, R.id.tv_send_msg);
        waitFor(() -> rows(p.findViewById(R.id.layout_comments)).contains("回复Tom:Yes please"));
        click(p, R.id.layout_choose);
        tapDialog(R.id.bt_gridview_ok);
        waitFor(() -> text(p.findViewById(R.id.order_chose_name)).equals("Tom"));
        click(p, R.id.order_chose_call);
        tapDialog(R.id.linearLayout_call);
        assertEquals("tel:" + taker, waitStarted().getDataString());
        click(p, R.id.layout_sendMsg);
        Intent chat = waitStarted();
        assertEquals(takerId, chat.getStringExtra("targetId"));
        click(p, R.id.order_publish_photo);
        next(PersonEditActivity.class);

        click(p, R.id.layout_orderComplet);
        tapDialog(R.id.tv_done);
        OrderDoneActivity done = follow(OrderDoneActivity.class);
        click(done, R.id.tv_done);
        // Finishing without any stars gives the not-rated toast and keeps the screen open.
        assertTrue(ShadowToast.showedToast("你尚未评分"));
        // After three taps in a row the first star must show the yellow drawable.
        click(done, R.id.iv_comment_point);
        click(done, R.id.iv_comment_point);
        click(done, R.id.iv_comment_point);
        assertEquals(R.drawable.icon_star_yellow,
                shadowOf(((ImageView) done.findViewById(R.id.iv_comment_point)).getDrawable()).getCreatedFromResId());
        click(done, R.id.iv_comment_point2);
        click(done, R.id.tv_done);
        next(MainActivity.class);
        assertEquals(60.0, first(api(taker, "getUserAccountOverview", "{}")).getDouble("userRating"), 0.01);
        // The taker's balance becomes the order's 6, because order() credits each user exactly
        // what it then pays.
        assertEquals(6.0, balance(taker), 0.001);
    }

    /**
     * The "Girls only" order has gender 2 and Ted has gender 1, so taking it is refused with the
     * gender-limit toast. On the "Anyone" order, the menu's delete row withdraws Ted's bid after
     * he has taken it.
     */
    @Test
    public void takeRulesGenderLimitAndWithdrawingTheBid() throws Exception {
        String pub = user("Pia", 2);
        String taker = mate(pub, "Ted", 1);
        String girls = order(pub, "Girls only", 3, 2);
        String any = order(pub, "Anyone", 3, 3);
        login(taker);
        OrderDetailWithOutLoginActivity d = detail(girls);
        click(d, R.id.layout_getOrder);
        assertTrue(ShadowToast.showedToast("不符合性别限制"));

        OrderDetailWithOutLoginActivity a = detail(any);
        click(a, R.id.layout_getOrder);
        tapDialog(R.id.tv_yes);
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.layout_waiters)).getChildCount() == 1);
        menu(a, R.id.poppupwindow_more_ll_delete);
        tapDialog(R.id.tv_yes);
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.layout_waiters)).getChildCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_getOrder).getVisibility());
        // Withdrawing puts the button back and the order's "staus" back to 0.
        assertEquals(0, orderOf(pub, any).getInt("staus"));
    }

    /**
     * "Never mind" is never taken, so the publisher's cancel ends it at once. "Walk dog" is
     * assigned to Tim, so his cancel only sends a request, which Pat agrees to from the notice
     * list.
     */
    @Test
    public void cancelRequestCancelAndAgreeFromTheNotice() throws Exception {
        String pub = user("Pat", 1);
        String taker = mate(pub, "Tim", 1);
        String takerId = uid(taker);
        String drop = order(pub, "Never mind", 4, 3);
        String no = order(pub, "Walk dog", 5, 3);
        api(taker, "waitlistForOrder", orderNo(no));
        api(pub, "assignATaker", "{\"orderNo\":\"" + no + "\",\"uid\":\"" + takerId + "\"}");

        login(pub);
        OrderDetailWithOutLoginActivity c = detail(drop);
        menu(c, R.id.poppupwindow_more_ll_delete);
        tapDialog(R.id.tv_ok);
        waitFor(c::isFinishing);
        assertEquals(4, orderOf(pub, drop).getInt("staus"));
        // order() credited 4 and paid 4, so a balance of 4.0 is the cancelled order's refund.
        assertEquals(4.0, balance(pub), 0.001);
        // the menu of a cancelled order still opens
        OrderDetailWithOutLoginActivity gone = detail(drop);
        // Opening the menu of a cancelled order must not fail.
        click(gone, R.id.img_menu);

        login(taker);
        OrderDetailWithOutLoginActivity t = detail(no);
        menu(t, R.id.poppupwindow_more_ll_delete);
        tapDialog(R.id.tv_ok);
        waitToast("取消请求已发送");

        login(pub);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.iv_notifaction);
        NoticeActivity notices = follow(NoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.notice_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        OrderDetailWithOutLoginActivity agree = follow(OrderDetailWithOutLoginActivity.class);
        // The agree dialog is taken as soon as the screen opens from the notice; its button is
        // tapped only once the order's title has loaded.
        Dialog ask = ShadowDialog.getLatestDialog();
        waitFor(() -> text(agree.findViewById(R.id.order_info_title)).equals("Walk dog"));
        ask.findViewById(R.id.tv_agree).performClick();
        waitToast("已同意接单人取消接单");
        JSONObject o = orderOf(pub, no);
        assertEquals(0, o.getInt("staus"));
        // After agreeing, the order is open again with no "reciverID".
        assertTrue(o.isNull("reciverID"));
    }

    /**
     * Pen's order of 5 gets 2.5 more from a balance of 30, giving 7.5, and then 12.5 by Alipay,
     * giving 20.0. The test then shares the order, has a second user wait-list and report it, and
     * checks both users' my-orders lists.
     */
    @Test
    public void addCommissionShareReportAndMyOrders() throws Exception {
        String pub = user("Pen", 1);
        String no = order(pub, "Print notes", 5, 3);
        api(pub, "creditBackBalance", "{\"payAmt\":\"30\"}");
        login(pub);
        OrderDetailWithOutLoginActivity d = detail(no);
        menu(d, R.id.poppupwindow_more_ll_add);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.tv_money)).setText("2.5");
        // The amount dialog leads to a payment dialog, in which the balance image is ticked before
        // pay is pressed.
        amount.findViewById(R.id.tv_yes).performClick();
        answered();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.img_pay_balance).performClick();
        pay.findViewById(R.id.pay_for_lost_btn_pay).performClick();
        waitFor(() -> text(d.findViewById(R.id.order_money)).equals("￥7.5"));
        assertEquals(7.5, orderOf(pub, no).getDouble("orderMoney"), 0.001);

        // by Alipay the whole amount goes to billing (DialogUtils cut it to three characters)
        menu(d, R.id.poppupwindow_more_ll_add);
        amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.tv_money)).setText("12.5");
        amount.findViewById(R.id.tv_yes).performClick();
        answered();
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.img_pay_zhifubao).performClick();
        pay.findViewById(R.id.pay_for_lost_btn_pay).performClick();
        PayDemoActivity alipay = follow(PayDemoActivity.class);
        assertEquals("￥12.5", text(alipay.findViewById(R.id.tv_money)));
        payAsPaid(alipay);
        // 7.5 + 12.5 = 20.0 on the server.
        assertEquals(20.0, orderOf(pub, no).getDouble("orderMoney"), 0.001);

        menu(d, R.id.poppupwindow_more_ll_share);
        // Choosing the share dialog's first item leads to the home screen being started.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        next(MainActivity.class);

        String taker = mate(pub, "Tia", 1);
        // Tia only joins the waiting list, yet the order still shows under her taken orders.
        api(taker, "waitlistForOrder", orderNo(no));
        login(taker);
        menu(detail(no), R.id.poppupwindow_more_ll_report);
        tapDialog(R.id.tv_yes);
        waitToast("举报订单成功");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.bt_tab_me);
        click(main, R.id.linearLayout_my_order);
        MyOrderActivity mine = follow(MyOrderActivity.class);
        click(mine, R.id.bt_my_get_order);
        ListView taken = (ListView) mine.findViewById(R.id.listview_get_order);
        waitFor(() -> listRows(taken).contains("Print notes"));
        taken.performItemClick(null, 0, 0);
        assertEquals(no, waitStarted().getStringExtra("ORDER_NO"));
        login(pub);
        // The publisher's screen is built through a controller so it can be paused and resumed
        // later, which reloads its list.
        ActivityController<MyOrderActivity> my = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup();
        ListView published = (ListView) my.get().findViewById(R.id.listview_release_order);
        waitFor(() -> listRows(published).contains("Print notes"));
        // taken since: the row, shown again, looks as a taken order's row does
        api(pub, "assignATaker", "{\"orderNo\":\"" + no + "\",\"uid\":\"" + uid(taker) + "\"}");
        my.pause().resume();
        // Once the order is assigned, the reloaded first row shows its view3, as taken orders'
        // rows do.
        waitFor(() -> published.getAdapter().getView(0, null, published).findViewById(R.id.view3).getVisibility() == View.VISIBLE);
    }

    /**
     * Switching to the uncalled tab and back to all must bring back the very same adapter that the
     * all tab wrapped first, even though the list is empty.
     */
    @Test
    public void allOrdersTabTakesBackItsOwnEmptyList() {
        login(user("Ada", 1));
        ListView list = list(start(MainActivity.class, new Intent()));
        ListAdapter all = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        list.findViewById(R.id.btn_uncall_order).performClick();
        list.findViewById(R.id.btn_all_order).performClick();
        assertSame(all, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
        // Lets late replies arrive before the test ends.
        pause();
    }

    /**
     * After a full stop and restart, each of the two actions still has exactly one receiver, so a
     * restart does not register a second one. After destroy none are left.
     */
    @Test
    public void homeKeepsOneReceiverOfEachTabAcrossStops() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        pause();
        home.pause().stop().restart().start().resume();
        pause();
        assertEquals(1, receivers("UI_CHANGE_ACTION"));
        assertEquals(1, receivers("ORDER_POST_UI_CHANGE"));
        home.pause().stop().destroy();
        assertEquals(0, receivers("UI_CHANGE_ACTION") + receivers("ORDER_POST_UI_CHANGE"));
    }

    @Test
    public void allOrdersPageListsOrdersAndOngoingCommentFieldTakesTyping() throws Exception {
        order(user("Gus", 1), "Guest errand", 3, 3);
        // a pager may mark the page shown before it is attached
        Fragment_all_order page = new Fragment_all_order();
        page.setUserVisibleHint(true);
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = (ListView) page.getView().findViewById(R.id.list_allorder);
        waitFor(() -> list.getAdapter() != null && listRows(list).contains("Guest errand"));

        // OrderGetOngoingActivity shows its comment dialog on start, and tapping its field must
        // leave that dialog showing.
        start(OrderGetOngoingActivity.class, new Intent());
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.et_comment).performClick();
        assertTrue(comment.isShowing());
    }

    @Test
    public void loggingInFromAnOrderLetsTheUserTakeIt() throws Exception {
        String no = order(user("Hal", 1), "Water plants", 3, 3);
        String taker = user("Ian", 1);
        // The order screen is opened with no one logged in, through a controller so it can be
        // stopped and restarted after login.
        ActivityController<OrderDetailWithOutLoginActivity> c = Robolectric.buildActivity(OrderDetailWithOutLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailWithOutLoginActivity.class).putExtra("ORDER_NO", no)).setup();
        OrderDetailWithOutLoginActivity d = c.get();
        waitFor(() -> text(d.findViewById(R.id.order_info_title)).equals("Water plants"));
        click(d, R.id.btn_login);
        next(LoginActivity.class);
        login(taker);
        // Coming back from the login screen is simulated by a restart cycle. After it, the menu
        // shows, the login button is gone, and the order can be taken.
        c.pause().stop().restart().start().resume();
        waitFor(() -> d.findViewById(R.id.img_menu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.btn_login).getVisibility());
        click(d, R.id.layout_getOrder);
        tapDialog(R.id.tv_yes);
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.layout_waiters)).getChildCount() == 1);
    }

    // ---- helpers ----

    /** How many receivers the app holds for that action. */
    private static int receivers(String action) {
        // Counts the receivers that match an intent holding just that action.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** Logs in through the login screen; the home screen it then starts is not followed. */
    private static void login(String phone) {
        // "abc123" is the password mate registers every user with. The loop drains every started
        // intent, so later waits see only what the test itself triggers.
        logIn(phone, "abc123");
        while (nextStarted() != null) {
        }
    }

    /** A paid order of the user with that phone, made through the stand-in; returns its number. */
    private static String order(String phone, String title, double money, int gender) throws Exception {
        // The user is credited exactly the order's money and then pays it by balance, so the
        // balance ends where it began. For example, order(pub, "Walk dog", 5, 3) credits 5 and
        // pays 5. Title, destination and description are sent base64-encoded, and autoAssign is 0.
        String session = session(phone);
        call("creditBackBalance", session, "{\"payAmt\":\"" + money + "\"}");
        String no = call("submitOrder", session, "{\"orderTitle\":\"" + base64(title) + "\",\"orderDestination\":\"" + base64("Hall")
                + "\",\"orderDescription\":\"" + base64("desc") + "\",\"orderMoney\":" + money + ",\"orderGender\":" + gender
                + ",\"autoAssign\":0}").getString("createdOrderId");
        call("payByBalance", session, "{\"orderId\":\"" + no + "\",\"payAmt\":\"" + money + "\"}");
        return no;
    }

    /** A new user of a new school. */
    private static String user(String nick, int gender) {
        // Passing "new" makes mate name the school after the new user's own phone, so nobody else
        // shares it.
        return mate("new", nick, gender);
    }

    /** A new user of the school named after that phone. */
    private static String mate(String phone, String nick, int gender) {
        String mate = newPhone();
        // A user made with mate(pub, …) gets "Orders College " + pub, which is the school user()
        // gave pub. The two users therefore share a school.
        server().addUser(mate, "abc123", nick, "Orders College " + ("new".equals(phone) ? mate : phone), gender);
        return mate;
    }

    private static void tapDialog(int id) {
        // Acts on the latest dialog only.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String orderNo(String order) {
        return "{\"orderNo\":\"" + order + "\"}";
    }

    private static JSONObject orderOf(String phone, String order) throws Exception {
        return first(api(phone, "viewGeneralOrderByID", orderNo(order)));
    }

    private static String uid(String phone) throws Exception {
        return first(api(phone, "getUserAccountOverview", "{}")).getString("userId");
    }

    private static double balance(String phone) throws Exception {
        return first(api(phone, "getUserBalance", "{}")).getDouble("userBalance");
    }

    private static JSONObject first(JSONObject answer) throws Exception {
        // The first element of the answer's "list" array. getJSONArray and getJSONObject throw if
        // the key is missing or the array is empty.
        return answer.getJSONArray("list").getJSONObject(0);
    }

    /** The order's screen, opened with the extras Fragment1 sends, once its details are shown. */
    private static OrderDetailWithOutLoginActivity detail(String no) {
        Intent intent = new Intent();
        intent.putExtra("ORDER_NO", no);
        OrderDetailWithOutLoginActivity d = start(OrderDetailWithOutLoginActivity.class, intent);
        // The menu button showing is taken as the sign that the order's details have loaded.
        waitFor(() -> d.findViewById(R.id.img_menu).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Opens the screen's "more" menu and taps the row, then lets its delayed action run. */
    private static void menu(Activity a, int row) {
        click(a, R.id.img_menu);
        popup(row).performClick();
        // Each pause is 300 ms, so the delayed action gets 600 ms.
        pause();
        pause();
    }

    private static void fill(Activity main, String title, String dest, String money, String desc) {
        type(main, R.id.et_task_tital, title);
        type(main, R.id.et_task_destnation, dest);
        type(main, R.id.et_task_money, money);
        type(main, R.id.et_desc, desc);
    }

    /** Lets replies that change nothing on screen arrive. */
    private static void pause() {
        // Waits a fixed 300 ms of wall-clock time through waitFor, polling a time condition
        // instead of any view.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    private static ListView list(MainActivity main) {
        return (ListView) fragment(main, Fragment1.class).getView().findViewById(R.id.list);
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        // Returns the first fragment of that type the manager holds, or fails the test when there
        // is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    private static String rows(View v) {
        // The texts joined with '|' after each, e.g. a row with "A" and "B" gives "A|B|".
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** All text the list's rows show. */
    private static String listRows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Builds a fresh view for every adapter position with no recycled view, so rows off screen
        // are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), sb);
        }
        return sb.toString();
    }

    /**
     * Goes depth first. A TextView, Button or EditText among them, is read as text and its
     * children are not visited.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
