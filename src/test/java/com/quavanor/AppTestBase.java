package com.quavanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.facehelp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.FaceHelpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the server stand-in in this JVM, and driving the screens the way a user does. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

    /** Keeps the server stand-in out of Robolectric's sandboxes, so every test class reaches the one instance. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubserver").build();
        }
    }

    private static FaceHelpServer server;
    /** Phone numbers the tests take, unique within the run. */
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @BeforeClass
    public static void startServer() {
        // one instance for the whole JVM: each Robolectric sandbox has its own copy of this class
        server = (FaceHelpServer) System.getProperties().computeIfAbsent("facehelp.stub",
                k -> FaceHelpServer.start(URI.create(System.getProperty("facehelp.server")).getPort()));
    }

    /** Lets the replies to this test's requests come in this test, not in the next one on the same main looper. */
    @After
    public void takeLateReplies() {
        answered();
    }

    protected static FaceHelpServer server() {
        return server;
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000L);
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds (replies arrive from the
     * stand-in on other threads).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Waits until every request the app has sent so far is answered and its answer handled. */
    protected static void answered() {
        ThreadPoolExecutor requests;
        try {
            Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            requests = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // quiet on two checks in a row, so a request just handed to a waiting thread is not missed
        int[] quiet = {0};
        waitFor(() -> (requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? ++quiet[0] : (quiet[0] = 0)) > 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen, as a user does. */
    protected static void logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_mobile_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays on the Alipay screen with the billing stand-in set to paid, until the screen closes. */
    protected static void payAsPaid(Activity pay) {
        PayTask.resultStatus = "9000";
        try {
            click(pay, R.id.bt_pay);
            waitFor(pay::isFinishing);
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    /** Waits for the next activity the app starts. */
    protected static Intent waitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, which must be of that class. */
    protected static Intent next(Class<?> type) {
        Intent next = waitStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until the app starts an activity of that class, passing over the others it starts before. */
    protected static Intent waitStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the next activity the app starts, which must be of that class, as the system would. */
    protected static <T extends Activity> T follow(Class<T> type) {
        return start(type, next(type));
    }

    /** Waits until the app has shown that toast (tabs behind may toast after it). */
    protected static void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The view with that id in the newest window on screen (popup or dialog) that has one, once one does. */
    protected static View popup(int id) {
        View[] found = new View[1];
        waitFor(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            String[] names = windows.getViewRootNames();
            for (int i = names.length - 1; i >= 0 && found[0] == null; i--) {
                found[0] = windows.getRootView(names[i]).findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Calls the stand-in as another client would; returns its whole answer. */
    protected static JSONObject answer(String sid, String session, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_HOST + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Calls the stand-in as another client would; asserts it succeeded and returns the answer's contenet. */
    protected static JSONObject call(String sid, String session, String body) throws Exception {
        JSONObject answer = answer(sid, session, body);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("contenet");
    }

    /** The session of a login as that phone, password abc123. */
    protected static String session(String phone) throws Exception {
        return call("login", null, "{\"cellno\":\"" + phone + "\",\"password\":\"abc123\"}").getString("JSESSIONID");
    }

    /** Calls the stand-in as the user with that phone (password abc123); returns the answer's contenet. */
    protected static JSONObject api(String phone, String sid, String body) throws Exception {
        return call(sid, session(phone), body);
    }
}
