package com.quavanor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.AccountSetActivity;
import com.quavanor.com.Activity.AlipaySetActivity;
import com.quavanor.com.Activity.ExchangePasswordActivity;
import com.quavanor.com.Activity.ExchangePhone1Activity;
import com.quavanor.com.Activity.ExchangePhone2Activity;
import com.quavanor.com.Activity.ForgetPasswordActivity;
import com.quavanor.com.Activity.FriendActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.Register1Activity;
import com.quavanor.com.Activity.Register2Activity;
import com.quavanor.com.Activity.Register3Activity;
import com.quavanor.com.Activity.RepeatPasswordActivity;
import com.quavanor.com.Activity.SetActivity;
import com.quavanor.com.Activity.SplashActivity;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends AppTestBase {

    /**
     * The test application is the app's MyApp, which holds the login flag and the cookie the tests
     * assert on.
     */
    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search for a TextView whose text contains the given text; it matches substrings,
     * so "Parcel 12" would also match a row reading "Parcel 123".
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inflates every adapter row afresh with a null convertView rather than reading on-screen
     * children, so rows scrolled out of view are still found; a list with no adapter yet gives
     * false, and waitFor keeps polling.
     */
    static boolean lists(Activity a, int listId, String text) {
        ListView list = (ListView) a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestBrowsesThenLogsIn() throws Exception {
        String phone = newPhone(), tag = phone.substring(5);
        server().addUser(phone, "abc123", "Bo", "South College", 1);
        String sid = session(phone);
        // Order fields are sent Base64-encoded while the moment and lost-item titles go as plain
        // text; the lists below must show the decoded order title.
        call("submitOrder", sid, "{\"orderTitle\":\"" + base64("Parcel " + tag) + "\",\"orderDestination\":\"" + base64("Gate")
                + "\",\"orderDescription\":\"" + base64("Small box") + "\",\"orderMoney\":\"3\",\"orderGender\":\"3\"}");
        call("publishMoment", sid, "{\"momentTxt\":\"Sunny " + tag + "\"}");
        call("submitLAFOrder", sid, "{\"kind\":\"lookForGood\",\"orderTitle\":\"Keys " + tag
                + "\",\"lostTime\":\"20260101 10:00:00\"}");

        MainActivity main = start(MainActivity.class, new Intent());
        // All three tabs must show this user's items while the app is still logged out.
        waitFor(() -> lists(main, R.id.list, "Parcel " + tag) && lists(main, R.id.fragment_3_listview, "Sunny " + tag)
                && lists(main, R.id.fragment5_lv, "Keys " + tag));
        assertFalse(app().isLogin());

        // While logged out, the notification icon leads to the login screen, and follow asserts
        // that it is the very next activity started.
        click(main, R.id.iv_notifaction);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_mobile_phone, phone);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.bt_login);
        // Other activities may start before the main screen after a login; waitStarted(Class)
        // passes over them.
        MainActivity home = start(MainActivity.class, waitStarted(MainActivity.class));
        assertTrue(app().isLogin());
        assertEquals("abc123", PreferenceUtil.get(home, "password"));
        // the session is kept: the Me tab reads my account with it
        waitFor(() -> "Bo".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // A user with a known password, so a wrong one and an unknown phone can each be refused.
        String phone = newPhone();
        server().addUser(phone, "abc123", "Cy", "South College", 2);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_mobile_phone, phone);
        // With the password empty the check is made before any request, so the toast is already
        // there after click's idle, with no wait; the next two toasts come from server replies and
        // need waitToast.
        click(login, R.id.bt_login);
        assertTrue(ShadowToast.showedToast("用户名和密码不能为空"));
        type(login, R.id.et_password, "abc124");
        click(login, R.id.bt_login);
        waitToast("密码错误");
        type(login, R.id.et_mobile_phone, newPhone());
        type(login, R.id.et_password, "abc123");
        click(login, R.id.bt_login);
        waitToast("用户未注册");
        assertFalse(login.isFinishing());
        assertFalse(app().isLogin());
    }

    @Test
    public void registerInThreeSteps() throws Exception {
        String owner = newPhone(), phone = newPhone();
        server().addUser(owner, "abc123", "Di", "South College", 2);
        String ownerSid = session(owner);
        String code = call("getPersonalReferenceCode", ownerSid, "{}").getJSONArray("list").getJSONObject(0).getString("referenceCode");

        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.bt_register);
        Register1Activity r1 = follow(Register1Activity.class);
        type(r1, R.id.et_phone_number, phone);
        click(r1, R.id.bt_getVerificationCode);
        waitFor(() -> server().captcha(phone) != null);
        type(r1, R.id.et_contact_message, server().captcha(phone));
        type(r1, R.id.et_password, "abc123");
        type(r1, R.id.et_comfrim_password, "abc123");
        click(r1, R.id.bt_next_step);
        Register2Activity r2 = start(Register2Activity.class, waitStarted(Register2Activity.class));
        type(r2, R.id.autoCompleteTextView, "South College");
        click(r2, R.id.linearLayout2);
        click(r2, R.id.bt_register);
        Register3Activity r3 = start(Register3Activity.class, waitStarted(Register3Activity.class));
        type(r3, R.id.et_nickname, "Eve");
        type(r3, R.id.et_reference_code, code);
        click(r3, R.id.bt_submit);
        waitStarted(MainActivity.class);
        assertTrue(app().isLogin());
        // The cellno preference now holds the number just registered.
        assertEquals(phone, PreferenceUtil.get(r3, "cellno"));

        JSONObject me = call("getUserAccountOverview", session(phone), "{}").getJSONArray("list").getJSONObject(0);
        assertEquals("Eve", me.getString("userNickname"));
        assertEquals(2, me.getInt("userGender"));
        // the code counts for its owner, who sees it among the friends invited
        logIn(owner, "abc123");
        click(settings(), R.id.tv_set_friend);
        FriendActivity friends = follow(FriendActivity.class);
        // The invited count arrives from the server, so the test waits until it reads 1.
        waitFor(() -> "1".equals(((TextView) friends.findViewById(R.id.tv_referenceCount)).getText().toString()));
        assertEquals(code, ((TextView) friends.findViewById(R.id.tv_referenceCode)).getText().toString());
    }

    @Test
    public void registerRefusesTakenPhoneWrongCodeAndBadPasswords() {
        String taken = newPhone(), phone = newPhone();
        server().addUser(taken, "abc123", "Fay", "South College", 2);
        Register1Activity r1 = start(Register1Activity.class, new Intent());
        type(r1, R.id.et_phone_number, taken);
        click(r1, R.id.bt_getVerificationCode);
        waitToast("此手机号码已经注册");
        // A number that is already taken gets no captcha at all.
        assertNull(server().captcha(taken));

        type(r1, R.id.et_phone_number, phone);
        click(r1, R.id.bt_getVerificationCode);
        waitToast("验证码发送，请稍后...");
        type(r1, R.id.et_contact_message, server().captcha(phone));
        type(r1, R.id.et_password, "abcdef");
        type(r1, R.id.et_comfrim_password, "abcdef");
        click(r1, R.id.bt_next_step);
        // Both password checks are made before any request, so their toasts are asserted without
        // waiting.
        assertTrue(ShadowToast.showedToast("密码必须以字母加数字6～18位哦"));
        type(r1, R.id.et_password, "abc123");
        type(r1, R.id.et_comfrim_password, "abc124");
        click(r1, R.id.bt_next_step);
        assertTrue(ShadowToast.showedToast("两次密码输入不一致"));
        type(r1, R.id.et_comfrim_password, "abc123");
        // Picks a six-digit code sure to differ from the real one: 000000, unless the real code is
        // 000000, then 111111.
        type(r1, R.id.et_contact_message, "000000".equals(server().captcha(phone)) ? "111111" : "000000");
        click(r1, R.id.bt_next_step);
        waitToast("验证码错误");
        // None of the refused attempts started an activity.
        assertNull(nextStarted());
    }

    @Test
    public void resetForgottenPassword() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Gus", "South College", 1);
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_fotget_password);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone_number, phone);
        click(forget, R.id.bt_getVerificationCode);
        waitFor(() -> server().captcha(phone) != null);
        String code = server().captcha(phone);
        // The same choice of a code sure to be wrong: 000000, or 111111 when the real code is
        // 000000.
        type(forget, R.id.et_contact_message, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.bt_next_step);
        waitToast("验证码错误");
        type(forget, R.id.et_contact_message, code);
        click(forget, R.id.bt_next_step);
        // Only the right code moves the app on to the new-password screen.
        RepeatPasswordActivity repeat = start(RepeatPasswordActivity.class, waitStarted(RepeatPasswordActivity.class));
        type(repeat, R.id.et_repeat_password, "xyz789");
        // On this screen the confirmation field has the id et_contact_message.
        type(repeat, R.id.et_contact_message, "xyz789");
        click(repeat, R.id.bt_done);
        waitStarted(MainActivity.class);
        // Finishing the reset logs the user in, storing the new password and a cookie.
        assertTrue(app().isLogin());
        assertEquals("xyz789", PreferenceUtil.get(repeat, "password"));
        assertTrue(app().getCookie() != null);
        // The new password then works through the login screen as well.
        logIn(phone, "xyz789");
    }

    /**
     * Starts a fresh main screen and drains every intent already queued, so that follow sees only
     * what the settings entry starts.
     */
    static SetActivity settings() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Each nextStarted call removes one intent, so this empty loop ends when the queue is
        // empty.
        while (nextStarted() != null) {
        }
        click(main, R.id.linearLayout_set);
        return follow(SetActivity.class);
    }

    @Test
    public void changePasswordThenTheNextStartLogsIn() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Hal", "South College", 1);
        logIn(phone, "abc123");
        click(settings(), R.id.tv_set_account);
        AccountSetActivity account = follow(AccountSetActivity.class);
        // The phone is shown masked as its first three digits and eight asterisks, e.g.
        // 13900012345 shows as 139********.
        assertEquals(phone.substring(0, 3) + "********", ((TextView) account.findViewById(R.id.tv_phoneNumber)).getText().toString());
        click(account, R.id.layout_changPWD);
        ExchangePasswordActivity change = follow(ExchangePasswordActivity.class);
        type(change, R.id.et_input_oldpassword, "abc124");
        type(change, R.id.et_input_newpassword, "new456");
        type(change, R.id.et_comfim_newpassword, "new457");
        click(change, R.id.tv_save);
        // The mismatch is caught before any request; the wrong old password is refused by the
        // server only after the two new passwords agree.
        assertTrue(ShadowToast.showedToast("两字密码不一致,请重新输入"));
        type(change, R.id.et_comfim_newpassword, "new456");
        click(change, R.id.tv_save);
        waitToast("密码错误");
        type(change, R.id.et_input_oldpassword, "abc123");
        click(change, R.id.tv_save);
        // A successful change closes the screen.
        waitFor(change::isFinishing);
        assertTrue(ShadowToast.showedToast("密码修改成功!"));

        // a later start of the app logs in with what it saved
        app().setLogin(false);
        // Clearing both the login flag and the first-run flag makes the splash take the later-run
        // path, which logs in with the saved phone and password.
        PreferenceUtil.put(change, "isFirstIn", false);
        // Drains queued intents so that waitStarted sees only what the splash starts.
        while (nextStarted() != null) {
        }
        start(SplashActivity.class, new Intent());
        waitStarted(MainActivity.class);
        assertTrue(app().isLogin());
    }

    @Test
    public void changePhoneAndBindAlipay() {
        String phone = newPhone(), fresh = newPhone();
        server().addUser(phone, "abc123", "Ivy", "South College", 2);
        logIn(phone, "abc123");
        click(settings(), R.id.tv_set_account);
        AccountSetActivity account = follow(AccountSetActivity.class);
        click(account, R.id.layout_changePhone);
        ExchangePhone1Activity step1 = follow(ExchangePhone1Activity.class);
        type(step1, R.id.et_password, "abc124");
        click(step1, R.id.tv_next_step);
        waitToast("密码错误");
        type(step1, R.id.et_password, "abc123");
        click(step1, R.id.tv_next_step);
        // On this step the field with id et_password takes the new phone number.
        ExchangePhone2Activity step2 = start(ExchangePhone2Activity.class, waitStarted(ExchangePhone2Activity.class));
        type(step2, R.id.et_password, fresh);
        click(step2, R.id.bt_getVerificationCode);
        waitFor(() -> server().captcha(fresh) != null);
        type(step2, R.id.et_contact_message, server().captcha(fresh));
        click(step2, R.id.tv_save);
        waitToast("手机号修改成功!");
        // The saved cellno follows the new number.
        assertEquals(fresh, PreferenceUtil.get(step2, "cellno"));

        // The account screen the test still holds opens the binding screen.
        click(account, R.id.layout_changeAlipay);
        AlipaySetActivity alipay = follow(AlipaySetActivity.class);
        type(alipay, R.id.et_alipay_account, "ivy@example.com");
        click(alipay, R.id.tv_save);
        // An empty name is refused before any request is sent.
        assertTrue(ShadowToast.showedToast("支付宝姓名不能为空"));
        type(alipay, R.id.et_alipay_name, "Ivy Li");
        click(alipay, R.id.tv_save);
        waitFor(alipay::isFinishing);
        assertTrue(ShadowToast.showedToast("支付宝修改成功"));

        // The changed phone logs in with the unchanged password.
        logIn(fresh, "abc123");
    }
}
