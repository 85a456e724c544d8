package com.quavanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.facehelp.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.FaceHelpServer;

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
}
