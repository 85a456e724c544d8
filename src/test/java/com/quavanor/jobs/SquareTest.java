/*
 * Robolectric tests for the square's feed of moments. They cover browsing as a guest and logged
 * in, the school filter, paging and refreshing by drag, and likes. They also cover posting with a
 * gallery photo and the detail screen's comments, replies, sharing, reporting and deleting.
 * Full-screen photos with saving are tested, as are the refusals for guests, stale lists and empty
 * input. Moments are seeded through call() with a session from user(). MainActivity is built with
 * an ActivityController, so tests can pause and restart it around other screens. Moment text is
 * sent through base64() and read back from the adapter by titles().
 */
package com.quavanor.jobs;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.AppTestBase;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.PersonEditActivity;
import com.quavanor.com.Activity.PublishPostActivity;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.gridview.PhotoView;
import com.quavanor.gridview.TestPicActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SquareTest extends AppTestBase {

    /** A new user of the school; answers its session. */
    private static String user(String phone, String name, String school) throws Exception {
        // The user gets the fixed password that logIn uses later. session(phone) gives the session
        // string that call() takes.
        server().addUser(phone, "abc123", name, school, 1);
        return session(phone);
    }

    private static String post(String session, String text) throws Exception {
        // The server's createdMomentId is returned so later calls can like, comment on, view or
        // delete this moment.
        return call("publishMoment", session, new JSONObject().put("momentTxt", base64(text)).toString())
                .getString("createdMomentId");
    }

    private static ActivityController<MainActivity> squareTab(Intent intent) {
        // setup() takes the activity through create, start and resume before the tab click. The
        // controller is returned so tests can pause, stop and restart the same activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        click(main.get(), R.id.bt_tab_square);
        return main;
    }

    /** Picks "my school" in the square's filter. */
    private static void ownSchool(MainActivity main) {
        click(main, R.id.square_ll_change);
        // The filter opens a popup, and the item inside it with id change_type_tv_onlys is
        // clicked.
        popup(R.id.change_type_tv_onlys).performClick();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.fragment_3_listview);
    }

    private static String rowText(ListView list, int row, int id) {
        // row is an adapter position. Subtracting the first visible position turns it into a child
        // index, so the row must be on screen.
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the work that clicks, selections and drags have posted to the main thread before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseTheSquareAsGuestThenLoggedIn() throws Exception {
        String school = "Square College " + newPhone();
        String me = newPhone();
        String mine = user(me, "Amy", school);
        String other = user(newPhone(), "Bob", "Other College " + newPhone());
        // Eleven own moments are posted, then one from another school, last. A page holds ten, so
        // the guest's page starts with the other school's moment, and own-school paging has
        // exactly one left: mine 0.
        for (int i = 0; i < 11; i++) {
            post(mine, "mine " + i);
        }
        post(other, "from elsewhere");

        // a guest sees the newest moments of every school, and may not like one
        ActivityController<MainActivity> controller = squareTab(new Intent());
        MainActivity main = controller.get();
        ListView list = list(main);
        // rows() leaves out footers. A guest sees no filter image, and liking only toasts.
        waitFor(() -> list.getAdapter() != null && rows(list) == 10);
        assertEquals("from elsewhere", rowText(list, 0, R.id.fragment3_tv_title));
        assertEquals(View.GONE, main.findViewById(R.id.square_img_change).getVisibility());
        list.getChildAt(0).findViewById(R.id.fragment3_iv_icon_praise).performClick();
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());

        // logged in through the post button, back on the square: my school only, more on pulling up
        click(main, R.id.iv_release);
        // The post button sends a guest to login. The same activity is stopped, the login is done,
        // and the login's started intent is handed back as a new intent before resume. The list
        // held above therefore stays the one on screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().stop();
        logIn(me, "abc123");
        controller.restart().newIntent(nextStarted()).resume();
        // Once logged in, all schools are still shown, so the other school's moment keeps row 0
        // and mine 10 is second.
        waitFor(() -> rows(list) == 10 && titles(list).get(1).equals("mine 10"));
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.square_img_change).getVisibility());
        ownSchool(main);
        waitFor(() -> titles(list).get(0).equals("mine 10"));
        assertEquals(10, rows(list));
        // With the last row selected, an upward drag from 300 to 100 is the pull for the next
        // page, which adds the one moment left.
        list.setSelection(list.getCount() - 1);
        idle();
        drag(main.findViewById(R.id.swipe_container2), 300, 100);
        waitFor(() -> rows(list) == 11);
        assertEquals("mine 0", titles(list).get(10));

        // a new moment shows on pulling down at the top
        String newest = post(mine, "mine 11");
        list.setSelection(0);
        idle();
        ViewGroup refresh = (ViewGroup) main.findViewById(R.id.swipe_container2);
        // At the top, a downward drag from 20 to 400 is the pull-to-refresh. animationsEnded tells
        // the refresh layout's children that their animation is over.
        drag(refresh, 20, 400);
        animationsEnded(refresh);
        waitFor(() -> rowText(list, 0, R.id.fragment3_tv_title).equals("mine 11"));

        // like, then unlike, from the list
        list.getChildAt(0).findViewById(R.id.fragment3_iv_icon_praise).performClick();
        idle();
        assertEquals("1", rowText(list, 0, R.id.fragment3_tv_icon_praise));
        waitFor(() -> liked(mine, newest));
        list.getChildAt(0).findViewById(R.id.fragment3_iv_icon_praise).performClick();
        idle();
        assertEquals("0", rowText(list, 0, R.id.fragment3_tv_icon_praise));
        waitFor(() -> !liked(mine, newest));
    }

    @Test
    public void postAMomentWithAPhoto() throws Exception {
        String me = newPhone();
        user(me, "Cat", "Post College " + newPhone());
        // a photo in the phone's gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File photo = new File(cursor.getString(0));
        cursor.close();
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        logIn(me, "abc123");
        // The main screen is built from the intent that the login started.
        ActivityController<MainActivity> controller = squareTab(nextStarted());
        MainActivity main = controller.get();

        click(main, R.id.iv_release);
        ActivityController<PublishPostActivity> publish = Robolectric.buildActivity(PublishPostActivity.class, nextStarted()).setup();
        // The main screen is stopped while the publish screen is in front, as it would be on a
        // device, and restarted after publishing.
        controller.pause().stop();
        GridView photos = (GridView) publish.get().findViewById(R.id.gv_photos);
        // Tapping the first photo cell opens the picker. Publish is paused while the picker is in
        // front and resumed once it finishes.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        publish.pause();
        TestPicActivity picker = start(TestPicActivity.class, nextStarted());
        GridView images = (GridView) picker.findViewById(R.id.gv_images);
        images.performItemClick(images.getChildAt(0), 0, 0);
        click(picker, R.id.bt_done);
        assertTrue(picker.isFinishing());
        publish.resume();
        idle();
        // After the picker finishes and publish resumes, the grid holds two cells.
        assertEquals(2, photos.getCount());
        type(publish.get(), R.id.et_content, "hello square");
        click(publish.get(), R.id.bt_publish);
        waitFor(publish.get()::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));

        publish.pause().stop().destroy();
        controller.restart().start().resume();
        ListView list = list(main);
        waitFor(() -> rows(list) > 0 && titles(list).get(0).equals("hello square"));
        // The newest moment must be the post, with one picture in its SquareItem and the first
        // image view visible.
        assertEquals(1, ((SquareItem) list.getItemAtPosition(0)).getListOfPics().size());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fragment3_imageview1).getVisibility());
    }

    @Test
    public void openAMomentLikeCommentReplyShareReportDelete() throws Exception {
        String me = newPhone();
        user(me, "Dan", "Detail College " + newPhone());
        String eveSession = user(newPhone(), "Eve", "Detail College " + newPhone());
        String eves = post(eveSession, "eve says hi");
        // An empty commentToId makes this a comment on the moment itself, not a reply.
        call("publishCommentForAMoment", eveSession, new JSONObject().put("momentId", eves).put("commentToId", "")
                .put("momentCommentTxt", base64("first!")).toString());
        logIn(me, "abc123");
        // Dan's own moment is posted with the session the app holds after login. It is therefore
        // newest, row 0, and Eve's is row 1.
        post(((MyApp) RuntimeEnvironment.getApplication()).getSessionId(), "dan's own");
        ActivityController<MainActivity> controller = squareTab(nextStarted());
        MainActivity main = controller.get();
        ListView list = list(main);
        waitFor(() -> rows(list) > 1 && titles(list).get(1).equals("eve says hi"));

        // read Eve's moment
        list.performItemClick(list.getChildAt(1), 1, 1);
        SquareDetailActivity detail = start(SquareDetailActivity.class, nextStarted());
        waitFor(() -> detail.findViewById(R.id.ll_show_data).getVisibility() == View.VISIBLE);
        assertEquals("eve says hi", text(detail, R.id.tv_title));
        assertEquals("Eve", text(detail, R.id.tv_name));
        // On another user's moment, tv_report reads 举报. On one's own it reads 删除, as the end of
        // this test checks.
        assertEquals("举报", text(detail, R.id.tv_report));

        // like, then unlike
        click(detail, R.id.iv_icon_praise2);
        waitFor(() -> text(detail, R.id.tv_icon_praise2).equals("1"));
        assertEquals("Dan", text(detail, R.id.tv_likers));
        click(detail, R.id.iv_icon_praise2);
        waitFor(() -> text(detail, R.id.tv_icon_praise2).equals("0"));
        // Once nobody likes the moment, linearLayout3 is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.linearLayout3).getVisibility());

        // comment, then reply to Eve's comment
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.layout_comment);
        type(detail, R.id.et_text, "nice");
        click(detail, R.id.bt_send);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("nice", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_comment)).getText().toString());
        // Tapping Eve's comment, child 0, sets the input's hint to reply to her. The reply is
        // added as the third child, with Eve's name in front.
        comments.getChildAt(0).performClick();
        assertEquals("回复 Eve", ((TextView) detail.findViewById(R.id.et_text)).getHint().toString());
        type(detail, R.id.et_text, "thanks");
        click(detail, R.id.bt_send);
        waitFor(() -> comments.getChildCount() == 3);
        assertEquals("回复Eve:thanks", ((TextView) comments.getChildAt(2).findViewById(R.id.tv_comment)).getText().toString());

        // share through the share sheet
        click(detail, R.id.iv_icon_share);
        ShadowAlertDialog sheet = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The share sheet must have exactly two items. The first is clicked, and idle runs
        // whatever it posts.
        assertEquals(2, sheet.getItems().length);
        sheet.clickOnItem(0);
        idle();

        // report it
        click(detail, R.id.tv_report);
        // The report is confirmed through tv_yes in the latest dialog, and the result comes back
        // as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitToast("您的举报信息已收到,我们会及时处理.");

        // the publisher's profile
        click(detail, R.id.iv_photo);
        PersonEditActivity profile = start(PersonEditActivity.class, nextStarted());
        waitFor(() -> text(profile, R.id.tv_edit_person).equals("Eve"));
        detail.finish();

        // delete my own: it leaves the square
        controller.pause().stop();
        list.performItemClick(list.getChildAt(0), 0, 0);
        SquareDetailActivity mine = start(SquareDetailActivity.class, nextStarted());
        waitFor(() -> text(mine, R.id.tv_report).equals("删除"));
        click(mine, R.id.tv_report);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(mine::isFinishing);
        controller.restart().start().resume();
        waitFor(() -> titles(list).get(0).equals("eve says hi"));
    }

    @Test
    public void seePhotosFullScreenAndSaveOne() throws Exception {
        String me = newPhone();
        String session = user(me, "Fay", "Photo College " + newPhone());
        // A 60x40 JPEG goes in as imgStr1 with its extension in imgExt1, so the moment has exactly
        // one photo.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        call("publishMoment", session, new JSONObject().put("momentTxt", base64("a view"))
                .put("imgStr1", Base64.getEncoder().encodeToString(jpeg.toByteArray())).put("imgExt1", "jpg").toString());
        logIn(me, "abc123");
        MainActivity main = squareTab(nextStarted()).get();
        ListView list = list(main);
        waitFor(() -> rows(list) > 0 && titles(list).get(0).equals("a view"));

        // from the square: the photo over the tabs, back closes it
        list.getChildAt(0).findViewById(R.id.fragment3_imageview1).performClick();
        idle();
        assertEquals("1/1", ((TextView) main.findViewById(R.id.tv_index)).getText().toString());
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment"));
        assertFalse(main.isFinishing());

        // from the moment: long press saves the photo to the gallery, back closes the photo and then the moment
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<SquareDetailActivity> opened = Robolectric.buildActivity(SquareDetailActivity.class, nextStarted()).setup();
        SquareDetailActivity detail = opened.get();
        waitFor(() -> detail.findViewById(R.id.ll_show_data).getVisibility() == View.VISIBLE);
        // away at once after the tap: the photo is there on coming back
        click(detail, R.id.iv_img1);
        // The detail is paused and stopped right after the tap. The fragment must still be added
        // while stopped, and the photo drawable must be there after resume.
        opened.pause().stop();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment") != null);
        opened.restart().start().resume();
        PhotoView photo = (PhotoView) detail.findViewById(R.id.image_detail);
        waitFor(() -> photo.getDrawable() != null);
        // A press, one second of main-looper time, and a lift at the same point make a long press,
        // which opens the save popup.
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        popup(R.id.popup_save_bitmap_save).performClick();
        // Saving must write exactly one file into the facehelper folder under the public pictures
        // directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "facehelper");
        assertEquals(1, saved.list().length);
        detail.onBackPressed();
        idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment"));
        assertFalse(detail.isFinishing());
        // The first back closes the photo and keeps the moment open; the second back finishes the
        // moment.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void squareRefusesWhatItShould() throws Exception {
        String school = "Rule College " + newPhone();
        String me = newPhone();
        String mine = user(me, "Gus", school);
        String other = user(newPhone(), "Hal", school);
        // Both moments are Hal's and in Gus's school. liked is posted second, so it is newest and
        // row 0 in every list below.
        String gone = post(other, "soon gone");
        String liked = post(other, "liked elsewhere");

        // a guest may not open a moment nor its comments
        MainActivity guest = squareTab(new Intent()).get();
        ListView guestList = list(guest);
        waitFor(() -> rows(guestList) > 1 && titles(guestList).get(0).equals("liked elsewhere"));
        // A guest's tap on a moment only toasts, and a tap on its comment icon starts nothing.
        guestList.performItemClick(guestList.getChildAt(0), 0, 0);
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        guestList.getChildAt(0).findViewById(R.id.fragment3_iv_order_icon_Comment).performClick();
        assertNull(nextStarted());

        // my school holds two moments: pulling up finds no more, once from the server and then at once
        logIn(me, "abc123");
        MainActivity main = squareTab(nextStarted()).get();
        ListView list = list(main);
        ownSchool(main);
        waitFor(() -> rows(list) == 2);
        answered();
        // Toasts are reset before each drag, so each check sees only that drag's toast.
        ShadowToast.reset();
        drag(main.findViewById(R.id.swipe_container2), 300, 100);
        waitToast("没有更多数据");
        ShadowToast.reset();
        drag(main.findViewById(R.id.swipe_container2), 300, 100);
        assertTrue(ShadowToast.showedToast("没有更多数据"));
        assertEquals(2, rows(list));

        // a stale list: a like given elsewhere is refused, a moment deleted meanwhile can't be read
        call("yeahMoment", mine, new JSONObject().put("momentId", liked).toString());
        // Row 0 still shows liked as not yet liked by Gus, although the API call above already
        // liked it. Row 1 is the deleted moment: opening it toasts, and the report view becomes
        // INVISIBLE.
        list.getChildAt(0).findViewById(R.id.fragment3_iv_icon_praise).performClick();
        waitToast("当前用户此广场帖子已经点过赞");
        call("deteleAMoment", other, new JSONObject().put("momentId", gone).toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        SquareDetailActivity detail = start(SquareDetailActivity.class, nextStarted());
        waitToast("广场帖子不存在");
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_report).getVisibility());

        // nothing is sent for an empty comment nor an empty moment
        list.performItemClick(list.getChildAt(0), 0, 0);
        SquareDetailActivity open = start(SquareDetailActivity.class, nextStarted());
        waitFor(() -> open.findViewById(R.id.ll_show_data).getVisibility() == View.VISIBLE);
        // An empty comment sends nothing and leaves the send button enabled. An empty moment
        // toasts and keeps publish enabled.
        click(open, R.id.bt_send);
        assertTrue(open.findViewById(R.id.bt_send).isEnabled());
        click(main, R.id.iv_release);
        PublishPostActivity publish = start(PublishPostActivity.class, nextStarted());
        click(publish, R.id.bt_publish);
        assertTrue(ShadowToast.showedToast("内容不能为空"));
        assertTrue(publish.findViewById(R.id.bt_publish).isEnabled());
    }

    private static boolean liked(String session, String momentId) {
        // The first entry of viewAMomentByID's list carries likedByMe for the session's user. Any
        // failure becomes an AssertionError, so this can run inside waitFor lambdas without
        // checked exceptions.
        try {
            return call("viewAMomentByID", session, new JSONObject().put("momentId", momentId).toString())
                    .getJSONArray("list").getJSONObject(0).getBoolean("likedByMe");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int rows(ListView list) {
        // Footers are counted by getCount but hold no moment, so they are taken off. For example,
        // ten moments and one footer give 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Items are read from the adapter by position, not from views, so rows scrolled off screen
        // count too.
        for (int i = 0; i < rows(list); i++) {
            // Each item is a SquareItem whose momentTxt is decoded back into the text given to
            // post().
            titles.add(DateTimeUtils.base64ToString(((SquareItem) list.getItemAtPosition(i)).getMomentTxt()));
        }
        return titles;
    }

    /** Robolectric runs a view animation to its end without telling the view; tells the children, as drawing would. */
    private static void animationsEnded(ViewGroup group) throws Exception {
        // onAnimationEnd is declared on View and not public, so it is reached by reflection. Only
        // direct children are called, not the group itself or deeper views.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < group.getChildCount(); i++) {
            end.invoke(group.getChildAt(i));
        }
    }

    /** A finger put down at y, moved to toY and lifted. */
    private static void drag(View view, float y, float toY) {
        // Ten moves at 10 ms steps cover the way evenly. For example, 300 to 100 moves by -20 each
        // step: 280, 260 … 100.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y + (toY - y) * i / 10, 0));
        }
        // The lift comes at 120 ms, after the last move at 100 ms, and idle then runs what the
        // release posts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }
}
