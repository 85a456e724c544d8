/*
 * Checks the detail screen of a single notice and the list of one's own notices. Each test sets up
 * users, notices, claims, comments or red packets directly through call, using LostAndFoundTest's
 * static helpers. It then logs in with as and opens LostDetailActivity by ORDER_NO, drives the
 * screen's rows and dialogs, and reads the result back through view or balance. The screen acts
 * for whichever user was last passed to as, so as must run before detail.
 */
package com.quavanor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.Activity.MyAllLAFActivity;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.adapter.LAFCall3Adapter;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.PayDemoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quavanor.jobs.LostAndFoundTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LostDetailTest extends AppTestBase {

    static LostDetailActivity detail(String orderNo) {
        LostDetailActivity d = start(LostDetailActivity.class, new Intent().putExtra("ORDER_NO", orderNo));
        // The screen counts as loaded once its comment list has an adapter.
        waitFor(() -> ((ListView) d.findViewById(R.id.activity_lost_detail_lv_coment)).getAdapter() != null);
        return d;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    static void clickRow(Activity a, int list, int id) {
        ListView lv = a.findViewById(list);
        // Only row 0 can be reached. getView builds that row afresh, with no recycled view, and
        // the click goes to the listeners set while building it.
        lv.getAdapter().getView(0, null, lv).findViewById(id).performClick();
    }

    /** Waits for a dialog holding that view to show, and returns the view. */
    static View dialogView(int id) {
        // A one-element array lets the lambda keep the dialog it found, since a lambda can only
        // capture effectively final locals.
        Dialog[] d = new Dialog[1];
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0].findViewById(id);
    }

    static JSONObject view(String session, String no) throws Exception {
        return call("viewLAFOrderByID", session, orderNo(no)).getJSONArray("list").getJSONObject(0);
    }

    static String orderNo(String no) {
        // The id is pasted into the JSON as is, so it must hold no quotes.
        return "{\"orderNo\":\"" + no + "\"}";
    }

    @Test
    public void claimThenPublisherRejectsCallsAndConfirms() throws Exception {
        String school = "Detail College " + newPhone();
        // Olga publishes and Gus claims directly through call. Finn then claims through the
        // screen, so Olga sees two claimants.
        String owner = user("Olga", school), finn = user("Finn", school), so = session(owner);
        String no = notice(so, "lookForGood", "Lost bag", "");
        call("waitlistForLAFOrder", session(user("Gus", school)), orderNo(no));
        as(finn);
        LostDetailActivity d = detail(no);
        assertEquals("我捡到了", text(d, R.id.fragment_other_type1_tv_get));
        click(d, R.id.fragment_other_type1_ll_get);
        waitFor(() -> shown(d, R.id.layout_other_second));
        assertTrue(shown(d, R.id.activity_lost_detail_img_call));

        as(owner);
        LostDetailActivity o = detail(no);
        // Gus and Finn are the two claimants.
        assertEquals(2, count(o, R.id.activity_lost_detail_lv_call));
        // Deleting row 0 removes Gus, since the call that follows on row 0 dials Finn.
        clickRow(o, R.id.activity_lost_detail_lv_call, R.id.item_call_img_delete);
        inDialog(R.id.tv_yes);
        waitFor(() -> count(o, R.id.activity_lost_detail_lv_call) == 1);
        clickRow(o, R.id.activity_lost_detail_lv_call, R.id.item_call_img_call);
        inDialog(R.id.linearLayout_call);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the claimant's phone, which is Finn's login phone.
        assertEquals("tel:" + finn, call.getDataString());
        clickRow(o, R.id.activity_lost_detail_lv_call, R.id.item_call_img_sure);
        inDialog(R.id.tv_yes);
        // Confirming swaps the list to LAFCall3Adapter and shows the finish image. The server then
        // records status 2, Finn as receiver and no one still waiting.
        waitFor(() -> ((ListView) o.findViewById(R.id.activity_lost_detail_lv_call)).getAdapter() instanceof LAFCall3Adapter);
        assertTrue(shown(o, R.id.activity_lost_detail_img_finish));
        JSONObject n = view(so, no);
        assertEquals(2, n.getInt("staus"));
        assertEquals("Finn", n.getString("reciverName"));
        assertEquals(0, n.getJSONArray("waitlisters").length());
    }

    @Test
    public void commentAndReply() throws Exception {
        String school = "Comment College " + newPhone();
        String owner = user("Olga", school), so = session(owner);
        String no = notice(so, "lookForGood", "Lost ring", "");
        // Comments travel base64 encoded with NO_WRAP, so no line break enters the JSON string.
        String seen = Base64.encodeToString("Seen it".getBytes(), Base64.NO_WRAP);
        call("publishCommentForLAFOrder", session(user("Cat", school)), "{\"orderId\":\"" + no + "\",\"commentMsg\":\"" + seen + "\"}");
        as(owner);
        LostDetailActivity o = detail(no);
        assertEquals(1, count(o, R.id.activity_lost_detail_lv_coment));
        type(o, R.id.fragment_mine_first_et_coment, "Thanks all");
        click(o, R.id.fragment_mine_first_tv_send);
        waitFor(() -> count(o, R.id.activity_lost_detail_lv_coment) == 2);
        ((ListView) o.findViewById(R.id.activity_lost_detail_lv_coment)).performItemClick(null, 0, 0);
        assertEquals("回复 Cat", ((TextView) o.findViewById(R.id.fragment_mine_first_et_coment)).getHint().toString());
        type(o, R.id.fragment_mine_first_et_coment, "Where exactly?");
        click(o, R.id.fragment_mine_first_tv_send);
        waitFor(() -> count(o, R.id.activity_lost_detail_lv_coment) == 3);
        // The reply is the third comment. It is addressed to Cat, and its text is decoded from
        // base64 with default flags.
        JSONObject reply = view(so, no).getJSONArray("listOfComments").getJSONObject(2);
        assertEquals("Cat", reply.getString("toNickname"));
        assertEquals("Where exactly?", new String(Base64.decode(reply.getString("msg"), 0)));
    }

    @Test
    public void ownerThanksFinderByBalanceThenAlipay() throws Exception {
        String school = "Thanks College " + newPhone();
        // Finn publishes a found phone, and Olga, who holds 20, claims it. Finn completes the
        // notice with Olga's uId, which opens the thank-you section on Olga's screen.
        String finder = user("Finn", school), owner = user("Olga", school), sf = session(finder), so = session(owner);
        call("creditBackBalance", so, "{\"payAmt\":20}");
        String no = notice(sf, "lookForOwner", "Found phone", "");
        call("waitlistForLAFOrder", so, orderNo(no));
        String ownerId = view(sf, no).getJSONArray("waitlisters").getJSONObject(0).getString("uId");
        call("completeLAFOrder", sf, "{\"orderNo\":\"" + no + "\",\"uid\":\"" + ownerId + "\"}");
        as(owner);
        LostDetailActivity d = detail(no);
        waitFor(() -> shown(d, R.id.layout_other_third));
        click(d, R.id.fragment_other_type3_ll_thank);
        inDialog(R.id.tv_yes, R.id.tv_money, "12.5");
        answered(); // the balance arrives meanwhile
        inDialog(R.id.img_pay_balance);
        inDialog(R.id.pay_for_lost_btn_pay);
        waitFor(() -> ShadowToast.showedToast("酬金以赠予"));
        assertEquals(12.5, balance(sf), 0.001);
        // Paid wholly from the balance: Olga has 20 - 12.5 = 7.5, and Finn has 12.5.
        assertEquals(7.5, balance(so), 0.001);

        click(d, R.id.fragment_other_type3_ll_thank);
        inDialog(R.id.tv_yes, R.id.tv_money, "10.5");
        // With Alipay chosen, the whole 10.5 is paid by it. Olga's 7.5 stays untouched, and Finn
        // reaches 23.
        inDialog(R.id.img_pay_zhifubao);
        inDialog(R.id.pay_for_lost_btn_pay);
        Intent alipay = waitStarted();
        assertEquals("10.5", alipay.getStringExtra("orderMoney"));
        PayDemoActivity pay = start(PayDemoActivity.class, alipay);
        payAsPaid(pay);
        assertEquals(23, balance(sf), 0.001);
        assertEquals(7.5, balance(so), 0.001);

        // a lone point is refused; 8.3 out of a balance of 7.7 is 7.7 from it and 0.6 by Alipay
        call("creditBackBalance", so, "{\"payAmt\":0.2}");
        click(d, R.id.fragment_other_type3_ll_thank);
        inDialog(R.id.tv_yes, R.id.tv_money, ".");
        assertTrue(ShadowToast.showedToast("输入金额格式不正确"));
        inDialog(R.id.tv_yes, R.id.tv_money, "8.3");
        answered();
        inDialog(R.id.img_pay_balance);
        assertEquals("7.7", ((TextView) dialogView(R.id.tv_pay_for_blance)).getText().toString());
        assertEquals("0.6", ((TextView) dialogView(R.id.tv_pay_for_zhifubao)).getText().toString());
        // Cancelling after the split is shown leaves both balances as they were.
        inDialog(R.id.pay_for_lost_btn_cancel);

        // the balance spent elsewhere meanwhile: the server's refusal is shown
        click(d, R.id.fragment_other_type3_ll_thank);
        inDialog(R.id.tv_yes, R.id.tv_money, "5");
        answered();
        // Olga's balance is emptied after the dialog has loaded it, so the dialog still offers the
        // balance. The refusal toast is the text HttpTool gives for code 0026.
        call("balanceToPointsConversion", so, "{\"balanceToConvert\":\"7.7\"}");
        inDialog(R.id.img_pay_balance);
        inDialog(R.id.pay_for_lost_btn_pay);
        waitToast(HttpTool.getErrorInfo("0026"));
        // Finn still has 23, because the refused payment moved nothing.
        assertEquals(23, balance(sf), 0.001);
    }

    @Test
    public void shareAndGrabTheRedPacketOnce() throws Exception {
        String school = "Red College " + newPhone();
        String no = notice(session(user("Olga", school)), "lookForGood", "Lost keys",
                ",\"hasLuckyMoney\":true,\"luckyMoneyAmt\":1,\"luckyMoneyCount\":2");
        String gus = user("Gus", school);
        as(gus);
        LostDetailActivity d = detail(no);
        assertEquals("x2", text(d, R.id.red_packet_tv_num));
        click(d, R.id.red_packet_img_prompt);
        inDialog(R.id.btn_red_packet_share);
        popup(R.id.share_red_weixin).performClick();
        // The amount the result dialog shows is exactly what reaches Gus's balance.
        double got = Double.parseDouble(((TextView) dialogView(R.id.red_packet_get_tv_money)).getText().toString());
        assertEquals(got, balance(session(gus)), 0.001);
        inDialog(R.id.red_packet_get_img_sure);
        // One packet remains.
        assertEquals("x1", text(d, R.id.red_packet_tv_num));

        click(d, R.id.red_packet_img_prompt);
        inDialog(R.id.btn_red_packet_share);
        popup(R.id.share_red_qq).performClick();
        // A second share by Gus is refused. The fail dialog shows the already-received image, and
        // the balance does not change.
        ImageView refused = (ImageView) dialogView(R.id.red_packet_fail_state_img);
        assertEquals(R.drawable.red_packet_repeat_receive, shadowOf(refused.getDrawable()).getCreatedFromResId());
        assertEquals(got, balance(session(gus)), 0.001);
    }

    @Test
    public void reportThenPublisherDeletes() throws Exception {
        String school = "Report College " + newPhone();
        String owner = user("Olga", school), so = session(owner);
        String no = notice(so, "lookForOwner", "Found cap", "");
        as(user("Rex", school));
        LostDetailActivity d = detail(no);
        click(d, R.id.activity_lost_detail_img_chose);
        // The popup's second entry reports the notice; confirming it shows the success toast.
        popup(R.id.poppupwindow_more_ll_second).performClick();
        dialogView(R.id.tv_yes).performClick();
        waitFor(() -> ShadowToast.showedToast("举报启事成功"));

        as(owner);
        LostDetailActivity o = detail(no);
        click(o, R.id.activity_lost_detail_img_chose);
        popup(R.id.poppupwindow_more_ll_delete).performClick();
        dialogView(R.id.tv_yes).performClick();
        // Deleting closes the screen and marks both the lost tab and the my-notices list for
        // refresh. Afterwards, viewLAFOrderByID answers with code 0005 instead of a list.
        waitFor(o::isFinishing);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertTrue(app.isFrament5Dorefresh() && app.isMyAllLAFDorefresh());
        assertEquals("0005", answer("viewLAFOrderByID", so, orderNo(no)).getString("code"));
    }

    @Test
    public void myNoticesPagedFromTheMeTab() throws Exception {
        String me = user("Mia", "Mine College " + newPhone()), s = session(me);
        // Twelve notices: the first page shows 10, and a pull-up brings the other 2.
        for (int i = 0; i < 12; i++) notice(s, "lookForGood", "Mine " + i, "");
        MainActivity main = as(me);
        click(main, R.id.bt_tab_me);
        click(main, R.id.linearLayout_lostAndFound);
        MyAllLAFActivity m = start(MyAllLAFActivity.class, waitStarted());
        ListView lv = m.findViewById(R.id.my_laf_lv);
        waitFor(() -> titles(lv).size() == 10);
        // This is the same gesture as more, aimed at this screen's load-more layout.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(m.findViewById(R.id.my_laf_loadMoreLayout));
        waitFor(() -> titles(lv).size() == 12);
        lv.performItemClick(null, 0, 0);
        Intent open = waitStarted();
        assertEquals(LostDetailActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 is Mine 11, the notice published last.
        assertEquals("Mine 11", view(s, open.getStringExtra("ORDER_NO")).getString("orderTitle"));
    }
}
