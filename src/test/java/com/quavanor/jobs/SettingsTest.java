/*
 * Robolectric tests for the settings screen and the screens it leads to: the feedback form, the
 * about page and its terms, the agreement, the publishing rules reached from registration and from
 * the main screen, the invite screen with its share sheet, and the update check. Each test sets up
 * users or a served app version through server(), logs in where needed, clicks views by id, and
 * follows the activity each click starts. The update test clears the served version in a finally
 * block, so a failed assertion still leaves no newer version for the tests after it.
 */
package com.quavanor.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.AboutFacehelpActivity;
import com.quavanor.com.Activity.FaceHelpPublishStandardActivity;
import com.quavanor.com.Activity.FaceHelpUserAgreementActivity;
import com.quavanor.com.Activity.FriendActivity;
import com.quavanor.com.Activity.Register1Activity;
import com.quavanor.com.Activity.SetActivity;
import com.quavanor.com.Activity.SuggestionActivity;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.sharesdk.wechat.moments.WechatMoments;

import static com.quavanor.jobs.AccountsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * The dialog is compared by identity with the one passed in. Pass null to take the first
     * dialog. Pass the previous dialog so that a dialog still on record is not mistaken for the
     * new one. The new dialog must also be showing before it is returned.
     */
    static AlertDialog waitDialog(AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sendFeedback() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Jo", "West College", 1);
        logIn(phone, "abc123");
        click(settings(), R.id.tv_set_suggestion);
        SuggestionActivity suggestion = follow(SuggestionActivity.class);
        click(suggestion, R.id.tv_send);
        // The first tap, with the field still empty, must only give this toast. The second tap,
        // with text typed, must finish the screen and give the toast saying the suggestion was
        // received.
        assertTrue(ShadowToast.showedToast("内容不能为空"));
        type(suggestion, R.id.et_suggestion, "More night errands, please");
        click(suggestion, R.id.tv_send);
        waitFor(suggestion::isFinishing);
        assertTrue(ShadowToast.showedToast("您的建议已收到,我们会及时处理."));
    }

    @Test
    public void readAboutTermsAgreementAndPublishingRules() {
        SetActivity set = settings();
        click(set, R.id.tv_set_about);
        AboutFacehelpActivity about = follow(AboutFacehelpActivity.class);
        // The about page's version text only has to contain 1.0, so a longer version string such
        // as 1.0.3 also passes.
        assertTrue(text(about, R.id.tv_about_version).contains("1.0"));
        click(about, R.id.bt_service_item);
        assertTrue(text(about, R.id.tv_zongze).contains("总则"));
        // The agreement is opened from settings, not from the about page. Its general terms must
        // match, word for word, what the about page's terms button showed.
        click(set, R.id.tv_set_agreement);
        FaceHelpUserAgreementActivity agreement = follow(FaceHelpUserAgreementActivity.class);
        assertEquals(text(about, R.id.tv_zongze), text(agreement, R.id.tv_zongze));

        // Register1Activity is started with an empty intent. The rules text arrives after the
        // screen opens, which is why the test waits for it instead of asserting at once.
        Register1Activity register = start(Register1Activity.class, new Intent());
        click(register, R.id.tv_personal_information);
        FaceHelpPublishStandardActivity rules = follow(FaceHelpPublishStandardActivity.class);
        waitFor(() -> text(rules, R.id.tv_standard_text).contains("订单金额不少于2元"));
        // The registration link must quote the rules screen's own title inside 《》, so renaming the
        // rules also changes what this link must say.
        assertTrue(text(register, R.id.tv_personal_information).contains("《" + text(rules, R.id.tv_title) + "》"));
        MainActivity main = start(MainActivity.class, new Intent());
        // linearLayout8 on the main screen must open the same rules screen; follow fails if some
        // other activity starts.
        click(main, R.id.linearLayout8);
        follow(FaceHelpPublishStandardActivity.class);
    }

    @Test
    public void inviteFriendsSharesMyCode() {
        String phone = newPhone();
        server().addUser(phone, "abc123", "Kim", "West College", 2);
        logIn(phone, "abc123");
        click(settings(), R.id.tv_set_friend);
        FriendActivity friends = follow(FriendActivity.class);
        // The reference code appears only after it loads, and it must be exactly six digits. A new
        // user has nobody referred yet, so the count reads "0".
        waitFor(() -> text(friends, R.id.tv_referenceCode).matches("\\d{6}"));
        assertEquals("0", text(friends, R.id.tv_referenceCount));
        click(friends, R.id.bt_share_friends);
        // The share button must put up an alert dialog at once, with no wait, and its item list
        // must include WechatMoments.NAME.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        assertTrue(Arrays.asList(shadowOf(sheet).getItems()).contains(WechatMoments.NAME));
    }

    @Test
    public void checkForUpdateAtStartAndFromSettings() {
        try {
            // A served version of 1.2 must make the main screen offer an update as soon as it
            // starts. This offer can be cancelled.
            server().appVersion("1.2");
            start(MainActivity.class, new Intent());
            AlertDialog offer = waitDialog(null);
            assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
            assertTrue(shadowOf(offer).getMessage().toString().contains("1.2"));
            assertTrue(shadowOf(offer).isCancelable());
            // no stock browser on this device, another browser opens web pages
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // With activity checking on, Robolectric only starts an activity if some activity
            // resolves the intent. An empty ResolveInfo is therefore registered for a VIEW intent
            // on the share address.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(StaticFinalUtils.NOMAL_SHARE_ADDRESS)), new ResolveInfo());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button's work is posted to the main looper, so the looper is run before
            // the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent web = nextStarted();
            assertEquals(StaticFinalUtils.NOMAL_SHARE_ADDRESS, web.getDataString());

            // A null version makes the settings check answer with the up-to-date toast instead of
            // a dialog.
            server().appVersion(null);
            SetActivity set = settings();
            click(set, R.id.tv_set_update);
            waitToast("当前已是最新版本");
            // Version 2.0 gives the forced offer instead. It has its own title, cannot be
            // cancelled, and its negative button is GONE, so the only way out is to update.
            server().appVersion("2.0");
            click(set, R.id.tv_set_update);
            AlertDialog force = waitDialog(offer);
            assertEquals("当前版本需要更新", shadowOf(force).getTitle().toString());
            assertFalse(shadowOf(force).isCancelable());
            assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        } finally {
            // This runs even after a failure, so other tests never see an update dialog left over
            // from this one.
            server().appVersion(null);
        }
    }
}
