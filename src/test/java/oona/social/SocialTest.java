package oona.social;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonParser;
import com.oonatv.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import oona.AppTest;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SplashActivity;
import oona.tv.util.DeviceRegistrar;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for the social and chatbot tests: the chatbot types its text, so the clock has to run. */
abstract class SocialTest extends AppTest {

    /**
     * DeviceRegistrar keeps the HTTP client (uuid, token, domain) of the test that created it, and
     * the tests of one sandbox share it: the next test gets a new one.
     */
    @After
    public void dropDeviceRegistrar() {
        ReflectionHelpers.setStaticField(DeviceRegistrar.class, "instance", null);
    }

    /** As startApp, but keeps MainActivity's controller, so that a test can send it back and bring it to the front. */
    ActivityController<MainActivity> launchMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> server.requests().contains("POST /api/v1/register-device"));
        shadowOf((VideoView) splash.findViewById(R.id.splash_video_view)).getOnCompletionListener().onCompletion(null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the last dialog shown is up and shows this text. */
    static void dialogShows(String text) {
        settle(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
    }

    /**
     * The gallery that MediaStore.Images.Media.insertImage writes to: each content resolver numbers its
     * inserts from 1, and the picture goes to memory (Robolectric's own file descriptors would need an
     * --add-opens java.base/java.io that the build does not pass).
     */
    void galleryTakesPictures() {
        for (String volume : new String[]{"external", "external_primary"}) {
            for (int id = 1; id <= 3; id++) {
                shadowOf(app.getContentResolver()).registerOutputStreamSupplier(
                        Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(volume), String.valueOf(id)), ByteArrayOutputStream::new);
            }
        }
    }

    /** Answers the last storage request as a user allowing it would. */
    void allowStorage(Activity activity) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
    }

    /** The next activity the given one started, past the system's permission prompts. */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper's clock on (typed text, delays) until the condition holds. */
    static void settle(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    /** The shown view of the activity whose text is exactly this, once it is there. */
    static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** The shown view under root whose text is exactly this, once it is there. */
    static TextView shown(View root, String text) {
        TextView[] found = new TextView[1];
        settle(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that listens for clicks, as a tap would. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The invite code the stand-in gives the device with this uuid (a friend's phone asking for its profile). */
    String inviteCodeOf(String uuid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/user-profile").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("uuid", uuid);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("profile").get("inviteCode").getAsString();
    }
}
