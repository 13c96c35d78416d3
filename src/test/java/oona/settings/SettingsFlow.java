package oona.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.oonatv.mobile.R;

import oona.AppTest;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SettingActivity;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for the settings area: the way there from the main screen, taps, passcode entry. */
abstract class SettingsFlow extends AppTest {
    static final int[] DIGITS = {R.id.mobile_fragment_parental_control_passcode_no1_digit_et,
            R.id.mobile_fragment_parental_control_passcode_no2_digit_et, R.id.mobile_fragment_parental_control_passcode_no3_digit_et,
            R.id.mobile_fragment_parental_control_passcode_no4_digit_et, R.id.mobile_fragment_parental_control_passcode_no5_digit_et,
            R.id.mobile_fragment_parental_control_passcode_no6_digit_et};

    MainActivity main;

    /** A fresh process: DeviceRegistrar keeps the client (and device uuid) it was built with. */
    @Before
    public void freshRegistrar() {
        ReflectionHelpers.setStaticField(DeviceRegistrar.class, "instance", null);
    }

    /** Launcher, main screen, then the left menu's "settings" row. */
    SettingActivity openSettings() {
        main = (MainActivity) startApp();
        signInstalledApp();
        tapTag(main, "settings");
        return follow(main);
    }

    /** An installed app is signed (Robolectric's package has no signature; SettingActivity reads it). */
    void signInstalledApp() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
    }

    /** A finger tap: the view is pressed while its click runs. */
    static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        idle();
    }

    /** Taps the view once it is on screen. */
    static void tap(Activity a, int id) {
        waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        tap(a.findViewById(id));
    }

    static void tapTag(Activity a, String tag) {
        tap(a.getWindow().getDecorView().findViewWithTag(tag));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a 6-digit passcode into the six digit fields, one digit each. */
    static void enterPasscode(Activity a, String code) {
        for (int i = 0; i < 6; i++) ((EditText) a.findViewById(DIGITS[i])).setText(code.substring(i, i + 1));
        idle();
    }

    static Fragment shown(SettingActivity s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.mobile_setting_demo_setting_items);
    }

    /** The system's part when a started-for-result activity finishes: its result reaches the caller, which resumes. */
    static void returnTo(Activity caller, Activity finished, Class<? extends Activity> started) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, started), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        idle();
    }

    String uuid() {
        return CommonUtils.getOrCreateUuid(app);
    }
}
