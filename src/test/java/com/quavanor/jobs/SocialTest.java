/*
 * Robolectric tests for friendships, notices and chat. Users are added on the test server; friend
 * requests are sent from profiles and answered from the notice list. Friends are removed from a
 * profile or from the friend list, chats are opened from three places, and the notice service's
 * poll marks the bell. Users are passed around as {id, phone, nickname} arrays. The private logIn
 * drains started intents, so later next() and nextStarted() calls only see what the test itself
 * starts. Some state is set up directly through api() calls, and the screens are then checked to
 * show it.
 */
package com.quavanor.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.FriendListActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.LostDetailActivity;
import com.quavanor.com.Activity.NoticeActivity;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.serviceAndBroadcast.GetNoticeService;
import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Activity.OrderDetailWithOutLoginActivity;
import com.quavanor.com.Activity.PersonEditActivity;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTestBase {

    /** Logs in as who, and forgets the screens the login started. */
    private static void logIn(String[] who) {
        // Every user made by user() has the password abc123, and index 1 of the array is the
        // phone.
        logIn(who[1], "abc123");
        // Started intents are taken and dropped until none is left, so after this a nextStarted()
        // returns null unless something new starts.
        while (nextStarted() != null) {
        }
    }

    /** A new user: {id, phone, nickname}. */
    private static String[] user(String nick) {
        String phone = newPhone();
        // Whatever addUser returns is kept as the id at index 0, followed by the phone and the
        // nickname. Every user lands in North College, which profile() relies on.
        return new String[]{server().addUser(phone, "abc123", nick, "North College", 1), phone, nick};
    }

    /** Opens someone's profile as the square, an order or the friend list does, once its details have come. */
    private static PersonEditActivity profile(String[] who) {
        // Only the id and nickname are set. The college comes from the server, so seeing "North
        // College" in tv_college means the profile's details have loaded.
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(who[0]);
        info.setUserNickname(who[2]);
        Intent intent = new Intent();
        intent.putExtra("userInfo", info);
        intent.putExtra("isMe", false);
        PersonEditActivity p = start(PersonEditActivity.class, intent);
        waitFor(() -> {
            TextView school = p.findViewById(R.id.tv_college);
            return school != null && "North College".contentEquals(school.getText());
        });
        return p;
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown. An id that is not in the activity's views
        // throws NullPointerException.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers yes in the dialog on screen. */
    private static void confirm() {
        // Only works for a dialog whose layout holds a tv_yes view; a plain button dialog would
        // give a null view here.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
    }

    /** The row the list shows at position, once laid out. */
    private static View row(ListView list, int position) {
        // getChildAt counts visible children, not adapter positions. The two agree only while the
        // list sits at the top, as it does in these tests.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Waits for the answer to a friend request, a toast of its own view (tabs behind may toast too); returns its text. */
    private static String friendAnswer() {
        TextView[] answer = new TextView[1];
        // Only toasts with a custom view holding toast_tv count, so plain text toasts from other
        // tabs are skipped. The one-element array lets the lambda hand the TextView out. Shown
        // toasts build up until ShadowToast.reset(), and anyMatch stops at the oldest match.
        // Without a reset, a second request would find the first answer again.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() != null
                && (answer[0] = toast.getView().findViewById(R.id.toast_tv)) != null));
        return answer[0].getText().toString();
    }

    /** Opens the notice screen as the bell does and waits for the notices. */
    private static ListView notices() {
        Intent intent = new Intent();
        // fragment1 is the type the bell puts in its intent, as the notices test checks. The wait
        // needs at least one notice, so the caller must have created one first.
        intent.putExtra("type", "fragment1");
        ListView list = start(NoticeActivity.class, intent).findViewById(R.id.notice_listview);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** who asks other from other's profile; other approves from the notice screen. */
    private static void befriend(String[] who, String[] other) {
        logIn(who);
        // friendAnswer only waits here: any answer is accepted. Another user's request or approval
        // is what the test then checks.
        click(profile(other), R.id.ll_add_friend);
        friendAnswer();
        logIn(other);
        ListView list = notices();
        // The newest notice is row 0. The approved label in friend_callback only appears once the
        // server has answered the yes.
        row(list, 0).findViewById(R.id.friend_button_yes).performClick();
        TextView answer = row(list, 0).findViewById(R.id.friend_callback);
        waitFor(() -> "已同意".contentEquals(answer.getText()));
    }

    /** who's friend list as the Me tab opens it, with its rows. */
    private static ListView friends(MainActivity main) {
        // Robolectric only records activity starts, so the intent from the friend item is taken
        // with next() and started by hand.
        click(main, R.id.bt_tab_me);
        click(main, R.id.linearLayout_my_friend);
        FriendListActivity list = start(FriendListActivity.class, next(FriendListActivity.class));
        return list.findViewById(R.id.friend_list);
    }

    @Test
    public void askFromProfileThenRemoveFromProfile() {
        String[] ann = user("Ann"), bob = user("Bob");
        befriend(ann, bob);
        logIn(ann);
        // on one's own profile, pulling the list down offers no friend actions
        UserBaseInfo me = new UserBaseInfo();
        me.setUserId(ann[0]);
        PersonEditActivity own = start(PersonEditActivity.class, new Intent().putExtra("userInfo", me).putExtra("isMe", true));
        View posts = own.findViewById(R.id.personal_listview);
        // A press followed by a 200-pixel downward move, with no lift, is the pull-down gesture.
        // On one's own profile it must leave friend_frame_type hidden.
        long t = SystemClock.uptimeMillis();
        posts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        posts.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertFalse(shown(own, R.id.friend_frame_type));
        // For a friend, the delete-and-chat bar shows and the add button is hidden. After deleting
        // and confirming, the two swap. A freshly opened profile must show the add button too,
        // which proves the removal reached the server.
        PersonEditActivity p = profile(bob);
        assertTrue(shown(p, R.id.ll_account_deleteAndChat_show));
        assertFalse(shown(p, R.id.ll_add_friend));
        click(p, R.id.ll_delete_friend);
        confirm();
        waitFor(() -> shown(p, R.id.ll_add_friend));
        assertFalse(shown(p, R.id.ll_account_deleteAndChat_show));
        assertTrue(shown(profile(bob), R.id.ll_add_friend));
    }

    @Test
    public void answerRequestsFromTheBellThenRemoveFromTheList() {
        String[] bob = user("Bob"), carl = user("Carl"), dan = user("Dan");
        // Carl asks first and Dan second. Toasts are reset after each request, so the next
        // friendAnswer waits for its own answer.
        for (String[] asker : new String[][]{carl, dan}) {
            logIn(asker);
            click(profile(bob), R.id.ll_add_friend);
            friendAnswer();
            ShadowToast.reset();
        }
        logIn(bob);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.iv_notifaction);
        NoticeActivity notice = start(NoticeActivity.class, next(NoticeActivity.class));
        ListView list = notice.findViewById(R.id.notice_listview);
        // The list is newest first, so Dan is row 0. Dan is refused and Carl is approved, and an
        // answered row hides its yes button.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Dan", text(row(list, 0), R.id.notice_item_detail));
        row(list, 0).findViewById(R.id.friend_button_no).performClick();
        row(list, 1).findViewById(R.id.friend_button_yes).performClick();
        waitFor(() -> "已拒绝".equals(text(row(list, 0), R.id.friend_callback))
                && "已同意".equals(text(row(list, 1), R.id.friend_callback)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.friend_button_yes).getVisibility());

        // Only Carl is a friend. Removing him from the list turns his row's action into the add
        // label in place. A reopened list must be empty, with ll_state showing.
        ListView friends = friends(main);
        waitFor(() -> friends.getCount() == 1);
        View carlRow = row(friends, 0);
        assertEquals("Carl", text(carlRow, R.id.friend_item_tv_name));
        carlRow.findViewById(R.id.friend_item_ll_addOrdelete).performClick();
        confirm();
        waitFor(() -> "加好友".equals(text(carlRow, R.id.friend_item_tv_addOrdelete)));
        ListView after = friends(main);
        waitFor(() -> after.getRootView().findViewById(R.id.ll_state).getVisibility() == View.VISIBLE);
        assertEquals(0, after.getCount());
    }

    @Test
    public void chatFromTheFriendListAProfileAndAnOrder() throws Exception {
        String[] ann = user("Ann"), bob = user("Bob"), cid = user("Cid");
        befriend(ann, bob);
        // Cid's order is created, and Ann is waitlisted on it, through the API. This is what later
        // makes the order's detail show a message button to Ann.
        String order = api(cid[1], "submitOrder", "{\"orderTitle\":\"UGFyY2Vs\",\"orderDescription\":\"UGFyY2Vs\",\"orderDestination\":\"UGFyY2Vs\",\"orderMoney\":\"3\",\"orderGender\":\"3\"}")
                .getString("createdOrderId");
        api(ann[1], "waitlistForOrder", "{\"orderNo\":\"" + order + "\"}");
        logIn(ann);
        MainActivity main = start(MainActivity.class, new Intent());
        ListView friends = friends(main);
        waitFor(() -> friends.getCount() == 1);
        // Tapping the friend row must start a conversation aimed at the friend's id. Once started
        // by hand, its title is the nickname and a sent message is listed first, with the 我
        // prefix.
        friends.performItemClick(row(friends, 0), 0, 0);
        Intent chat = next(ConversationActivity.class);
        assertEquals(bob[0], chat.getStringExtra("targetId"));
        ConversationActivity conversation = start(ConversationActivity.class, chat);
        assertEquals("Bob", ((TextView) conversation.findViewById(R.id.rc_title)).getText().toString());
        type(conversation, R.id.rc_edit, "hello");
        click(conversation, R.id.rc_send);
        assertEquals("我: hello", ((ListView) conversation.findViewById(R.id.rc_list)).getItemAtPosition(0));

        click(profile(bob), R.id.ll_chat_friend);
        assertEquals(bob[0], next(ConversationActivity.class).getStringExtra("targetId"));

        Intent intent = new Intent();
        intent.putExtra("ORDER_NO", order);
        OrderDetailWithOutLoginActivity detail = start(OrderDetailWithOutLoginActivity.class, intent);
        // The message button only shows once the order has loaded. It chats with the order's
        // publisher, passing both id and nickname as extras.
        waitFor(() -> shown(detail, R.id.layout_sendMsg));
        click(detail, R.id.layout_sendMsg);
        chat = next(ConversationActivity.class);
        assertEquals(cid[0], chat.getStringExtra("targetId"));
        assertEquals("Cid", chat.getStringExtra("title"));
    }

    @Test
    public void noticesMarkTheBellAndOpenWhatTheyAreAbout() throws Exception {
        String[] ann = user("Ann"), bob = user("Bob");
        // The request and its approval both go through the API, so Ann has something waiting for
        // the first poll after she logs in.
        api(ann[1], "addAsFriend", "{\"friendId\":\"" + bob[0] + "\"}");
        String request = api(bob[1], "getUserNoticifiction", "{}").getJSONArray("list").getJSONObject(0)
                .getString("friendShipID");
        api(bob[1], "approveFriendRequest", "{\"friendRequestId\":\"" + request + "\"}");
        logIn(ann);
        MainActivity main = start(MainActivity.class, new Intent());
        // Starting MainActivity after login must start GetNoticeService. Robolectric only records
        // that start, so the service is built from the recorded intent and then created and
        // started here.
        Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetNoticeService.class.getName(), poll.getComponent().getClassName());
        ServiceController<GetNoticeService> service = Robolectric.buildService(GetNoticeService.class, poll).create().startCommand(0, 1);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // a poll as the service's loop makes it every 30 s
        service.get().getNotice(app, new HttpUtils(), new JsonUtil());
        // After this first poll the app's count is 1, yet the bell's point must stay hidden.
        waitFor(() -> app.getMsgCount() == 1);
        assertFalse(shown(main, R.id.iv_notifaction_point));

        // A comment on Ann's moment, a waitlist on her order and one on her LAF order, each by
        // Bob, add three notices. The next poll must then mark the bell.
        String moment = api(ann[1], "publishMoment", "{\"momentTxt\":\"SGk=\"}").getString("createdMomentId");
        api(bob[1], "publishCommentForAMoment", "{\"momentId\":\"" + moment + "\",\"momentCommentTxt\":\"SGk=\"}");
        String order = api(ann[1], "submitOrder", "{\"orderTitle\":\"SGk=\",\"orderDescription\":\"SGk=\",\"orderDestination\":\"SGk=\",\"orderMoney\":\"3\"}")
                .getString("createdOrderId");
        api(bob[1], "waitlistForOrder", "{\"orderNo\":\"" + order + "\"}");
        String laf = api(ann[1], "submitLAFOrder", "{\"kind\":\"lost\",\"orderTitle\":\"SGk=\",\"lostTime\":\"20260101 10:00:00\"}")
                .getString("createdLAFOrderId");
        api(bob[1], "waitlistForLAFOrder", "{\"orderNo\":\"" + laf + "\"}");
        service.get().getNotice(app, new HttpUtils(), new JsonUtil());
        waitFor(() -> shown(main, R.id.iv_notifaction_point));

        click(main, R.id.iv_notifaction);
        Intent bell = next(NoticeActivity.class);
        assertEquals("fragment1", bell.getStringExtra("type"));
        ListView list = start(NoticeActivity.class, bell).findViewById(R.id.notice_listview);
        // Four notices, newest first: LAF order, order, moment, friendship. Each tap must open its
        // subject with the matching id extra, and the friendship notice opens the friend list.
        waitFor(() -> list.getCount() == 4);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(laf, next(LostDetailActivity.class).getStringExtra("ORDER_NO"));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(order, next(OrderDetailWithOutLoginActivity.class).getStringExtra("ORDER_NO"));
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(moment, next(SquareDetailActivity.class).getStringExtra("momentId"));
        list.performItemClick(row(list, 3), 3, 3);
        next(FriendListActivity.class);
        // The poll loop runs on a thread of its own, found here by a stack frame from
        // GetNoticeService. Destroying the service must end that thread within five seconds.
        Thread loop = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(GetNoticeService.class.getName()))).findFirst().get();
        service.destroy();
        loop.join(5000);
        assertFalse("the 30 s loop ends with the service", loop.isAlive());

        // a chat message: in the foreground it marks the bell for the chat tab; in the background it raises a notification
        RongIMClientWrapper.receive(new Message(bob[0], bob[0], "hi"));
        waitFor(() -> shown(main, R.id.iv_notifaction_point));
        click(main, R.id.iv_notifaction);
        assertEquals("fragment2", next(NoticeActivity.class).getStringExtra("type"));
        // The app's own process is marked as cached. The next message then counts as arriving in
        // the background and must post a notification with id 1.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        RongIMClientWrapper.receive(new Message(bob[0], bob[0], "there?"));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("你有未读聊天", shadowOf(shown).getContentText().toString());
        // The notification's pending intent is replayed. The NoticeActivity it opens must show the
        // fragment tagged msg, whose list holds an item equal to Bob's id.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        NoticeActivity chats = start(NoticeActivity.class, open);
        assertFalse(chats.getSupportFragmentManager().findFragmentByTag("msg").isHidden());
        ListView conversations = (ListView) chats.getSupportFragmentManager().findFragmentByTag("msg").getView();
        boolean listed = false;
        for (int i = 0; i < conversations.getCount(); i++) {
            listed |= bob[0].equals(conversations.getItemAtPosition(i));
        }
        assertTrue(listed);
    }

    @Test
    public void gatesAndRefusals() {
        // As a guest, the bell starts the login screen. The friend item only toasts and starts
        // nothing.
        MainActivity guest = start(MainActivity.class, new Intent());
        click(guest, R.id.iv_notifaction);
        next(LoginActivity.class);
        click(guest, R.id.bt_tab_me);
        click(guest, R.id.linearLayout_my_friend);
        assertTrue(ShadowToast.showedToast("请登录后操作"));
        assertNull(nextStarted());

        String[] ann = user("Ann"), bob = user("Bob");
        logIn(ann);
        PersonEditActivity p = profile(bob);
        // Ann sends the request twice, with a reset before each. The first answer is a normal
        // reply; the second must be the server's error text for code 0027, which the check below
        // reads again.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(p, R.id.ll_add_friend);
            friendAnswer();
        }
        assertEquals(HttpTool.getErrorInfo("0027"), friendAnswer());

        logIn(bob);
        // Tapping the request notice opens nothing, whether before or after refusing. Ann's own
        // notice then carries the refused label and opens nothing either.
        ListView list = notices();
        list.performItemClick(row(list, 0), 0, 0);
        assertNull(nextStarted());
        row(list, 0).findViewById(R.id.friend_button_no).performClick();
        waitFor(() -> "已拒绝".equals(text(row(list, 0), R.id.friend_callback)));
        list.performItemClick(row(list, 0), 0, 0);
        assertNull(nextStarted());

        logIn(ann);
        ListView answers = notices();
        assertEquals("已拒绝", text(row(answers, 0), R.id.friend_callback));
        answers.performItemClick(row(answers, 0), 0, 0);
        assertNull(nextStarted());
    }
}
