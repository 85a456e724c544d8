/*
 * Boots the app the way a launcher would and follows each activity it starts in turn, stopping at
 * the last one that starts nothing more within its wait. Each round builds the activity named by
 * the current intent and taps through the guide pager if that is the screen. It then polls the
 * application's started-activity queue while the main looper runs in step with real time. The
 * final screen's visible texts are printed depth-first, and its decor view is drawn into a bitmap
 * that is saved as a PNG.
 */
package com.quavanor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.com.Activity.GuideActivity;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from the manifest's launcher activity against a server stand-in already running (README), follows
 * it to the screen it lands on, prints that screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher intent comes from the manifest; if the package had none it is null and the
        // loop body never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Class.forName resolves the component the previous screen asked for; asSubclass
            // throws ClassCastException at once if that class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (activity instanceof GuideActivity) {
                ViewPager pages = (ViewPager) activity.findViewById(R.id.vp_guide);
                // Jumps straight to the last page, where the start button lives; the half-second
                // run lets the pager settle before its buttons are checked.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                run(500);
                // The pager's children include neighbouring pages it keeps in memory, so only the
                // button actually shown is clicked.
                for (int i = 0; i < pages.getChildCount(); i++) {
                    View start = pages.getChildAt(i).findViewById(R.id.bt_guide_start);
                    if (start.isShown()) {
                        start.performClick();
                    }
                }
            }
            // the splash waits 1.5 s; the screen it lands on fetches its lists
            long end = System.currentTimeMillis() + (activity instanceof MainActivity ? 3000 : 10000);
            // Each poll removes one intent from the queue; a null after the deadline ends the
            // outer loop, so the last activity built is the one reported.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                    && System.currentTimeMillis() < end) {
                run(50);
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // setup() has already laid out the decor view, and its width and height size the bitmap at
        // four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Runs the main looper for about that many milliseconds, its clock going with the real one. */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Moving the looper's clock 20 ms and then sleeping 20 ms real time lets both posted
            // delays and replies from other threads get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // Skips hidden subtrees and views lying wholly off screen, so only what a user could see
        // is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
