package oona;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.oonatv.mobile.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oona.mobile.activity.SplashActivity;

import oona.tv.api.DataManager;
import oona.tv.network.Repository;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.EpisodeQueue;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Runs the app in Robolectric against the backend stand-in on 127.0.0.1 (one server per JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void pointAppAtStandIn() throws Exception {
        // The app's singletons outlive a test in the same sandbox: each test starts as a fresh process would.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(EpisodeQueue.class, "instance", null);
        setStatic(DeviceRegistrar.class, "instance", null);
        DataManager.Companion.getInstance().clearAllCache();
        server = BackendServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        CommonUtils.saveApiDomain(app, server.baseUrl());
        CommonUtils.putPrefString(app, "rsaPublicKey", server.publicKeyBase64());
        Repository.Companion.getInstance().refreshRetrofit();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Starts the app as the launcher does: SplashActivity plays the bumper (its end is signalled here),
     * registers the device and opens the next screen, which is then created and shown.
     */
    protected Activity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> server.requests().contains("POST /api/v1/register-device"));
        VideoView bumper = splash.findViewById(R.id.splash_video_view);
        shadowOf(bumper).getOnCompletionListener().onCompletion(null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** The texts of the visible, non-empty text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
