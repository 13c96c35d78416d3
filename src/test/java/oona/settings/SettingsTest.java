/*
 * Robolectric tests that walk through the settings screen by tapping views by id, then check the
 * result in three places: the views themselves, the stored preferences, and the state the test
 * server records for this device. The screen is reached through openSettings or, when the way in
 * matters, by tapping the main screen's "settings" tag. Dialogs are answered through
 * ShadowAlertDialog's latest dialog, and the screens that settings starts are picked up with
 * follow. The wifi-only test also replaces the active network with a connected Wi-Fi one, to show
 * that the check then lets the tab through.
 */
package oona.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.VideoView;

import com.oonatv.mobile.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oona.mobile.activity.CheckConnectionActivity;
import oona.mobile.activity.ConnectionActivity;
import oona.mobile.activity.ExplainerVideoActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SettingActivity;
import oona.mobile.fragment.WebViewFragment;
import oona.mobile.fragment.about.DisclaimerFragment;
import oona.mobile.fragment.about.SettingItemFragment;
import oona.mobile.fragment.about.SettingTutorialFragment;
import oona.mobile.fragment.game.Html5GameSelectFragment;
import oona.tv.event.PlayerOptions;
import oona.tv.util.ActivityHelper;
import oona.tv.util.CommonUtils;
import oona.tv.util.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends SettingsFlow {
    /** J1: wifi-only, stream quality and the language, which registers the device again and restarts the main screen. */
    @Test
    public void settingsScreen() {
        SettingActivity s = openSettings();
        // The item list is the first page shown, and nothing asks for a permission here, unlike
        // notificationPolicyPrompt, which turns the app's notifications off before entering.
        assertTrue(shown(s) instanceof SettingItemFragment);
        assertNull(shadowOf(s).getLastRequestedPermission());

        // A tap on the row turns the option on, and a tap on the switch alone turns it off again:
        // both reach the same stored flag that ActivityHelper reads.
        tap(s, R.id.mobile_fragment_setting_items_wifi_only_ll);
        assertTrue(((Switch) s.findViewById(R.id.mobile_fragment_setting_items_wifi_only_switch)).isChecked());
        assertTrue(ActivityHelper.getInstance().isWifiOnlyEnabled(s));
        tap(s, R.id.mobile_fragment_setting_items_wifi_only_switch);
        assertFalse(ActivityHelper.getInstance().isWifiOnlyEnabled(s));

        // The chosen label is shown in the row and also stored, as it is, under the
        // "streamQuality" preference key.
        tap(s, R.id.mobile_fragment_setting_items_stream_quality_720p_tv);
        assertEquals("720p", text(s, R.id.mobile_fragment_setting_items_stream_quality_tv));
        assertEquals("720p", CommonUtils.getPrefString(s, "streamQuality", null));

        assertEquals("English", text(s, R.id.mobile_fragment_setting_items_language_dropdown_tv));
        tap(s, R.id.mobile_fragment_setting_items_language_dropdown_ll);
        tap(s, R.id.mobile_fragment_setting_items_language_english_tv); // the language already shown: the list just closes
        assertFalse(s.findViewById(R.id.mobile_fragment_setting_items_dropdown_cover_view).isShown());
        tap(s, R.id.mobile_fragment_setting_items_language_dropdown_ll);
        // Picking a different language asks for confirmation first, and only the positive button
        // applies it.
        tap(s, R.id.mobile_fragment_setting_items_language_indonesia_tv);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server stores "id" for this device while the app saves "in" as its locale below, so
        // both codes are checked.
        waitFor(() -> "id".equals(server.state().appLanguage(uuid())));
        // Applying the language ends the settings screen, and the activity it starts next is a
        // fresh MainActivity.
        waitFor(s::isFinishing);
        assertEquals("in", LocaleManager.from(s).getSavedLanguage());
        assertTrue(follow(s) instanceof MainActivity);
    }

    /** J4: a tutorial row plays its explainer video, which closes at its end. */
    @Test
    public void tutorials() {
        SettingActivity s = openSettings();
        tap(s, R.id.mobile_fragment_setting_items_tutorials_ll);
        assertTrue(shown(s) instanceof SettingTutorialFragment);
        // The left menu row belongs to the swipe-right explainer, whose clip is a raw resource of
        // the app package, as the expected path shows.
        tap(s, R.id.mobile_fragment_tutorial_left_menu_ll);
        ExplainerVideoActivity video = follow(s);
        VideoView view = video.findViewById(R.id.tutorial_video_view);
        assertEquals("android.resource://com.oonatv.mobile/raw/explainer_swipe_right", shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        // Calling the completion listener by hand, with no player, stands for the clip reaching
        // its end, and the activity finishes on it.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    /** J5: app version, disclaimer, and the three pages the stand-in serves at the API domain. */
    @Test
    public void about() throws Exception {
        SettingActivity s = openSettings();
        // The version page builds its label from the installed package's versionName, so the
        // expected text is read from PackageManager rather than written out.
        tap(s, R.id.mobile_fragment_setting_items_app_version_ll);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Version " + version, text(s, R.id.mobile_fragment_app_version_version_number_tv));
        // Each sub-page has its own back button, which must bring the item list back before the
        // next row can be tapped.
        tap(s, R.id.mobile_fragment_app_version_back_iv);
        tap(s, R.id.mobile_fragment_setting_items_disclaimer_ll);
        assertTrue(shown(s) instanceof DisclaimerFragment);
        tap(s, R.id.mobile_fragment_disclaimer_back_iv);

        // The three arrays line up by index: row i opens page i, whose heading is title i. For
        // example, i = 1 taps the general terms row, expects the base URL plus "/terms.html", and
        // looks for "<h1>Terms of use</h1>".
        int[] rows = {R.id.mobile_fragment_setting_items_privacy_policy_ll, R.id.mobile_fragment_setting_items_general_terms_and_condition_ll,
                R.id.mobile_fragment_setting_items_tcoins_terms_and_condition_ll};
        String[] pages = {"/privacy-policy.html", "/terms.html", "/tcoins-terms.html"};
        String[] titles = {"Privacy policy", "Terms of use", "T-coins terms"};
        for (int i = 0; i < 3; i++) {
            tap(s, rows[i]);
            assertTrue(shown(s) instanceof WebViewFragment);
            // The shadow WebView only records the URL it was asked to load, so the page is fetched
            // directly below to check that it exists and has the right heading.
            String url = shadowOf((WebView) s.findViewById(R.id.mobile_fragment_webview_webview)).getLastLoadedUrl();
            assertEquals(server.baseUrl() + pages[i], url);
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + titles[i] + "</h1>"));
            }
            tap(s, R.id.mobile_fragment_webview_back_iv);
            // Back from the web page returns to the list, which the next turn of the loop needs in
            // order to find its row.
            assertTrue(shown(s) instanceof SettingItemFragment);
        }
    }

    /** J6: with the app's notifications off, settings asks for the notification policy; a denial asks again. */
    @Test
    public void notificationPolicyPrompt() {
        // Settings is entered from the main screen here, so the app is started by hand and the
        // device signed before the notification state is changed.
        main = (MainActivity) startApp();
        signInstalledApp();
        // With the app's notifications turned off, opening settings must ask for the notification
        // policy.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // another permission allowed doesn't stand for the policy
        tapTag(main, "settings");
        SettingActivity s = follow(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        // The request uses code 5000 and asks for the notification policy permission alone.
        assertEquals(5000, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NOTIFICATION_POLICY}, asked.requestedPermissions);

        // A denial shows a toast, then a dialog whose positive button asks once more;
        // assertNotSame proves a new request was made, and it carries the same code.
        s.onRequestPermissionsResult(5000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotSame(asked, shadowOf(s).getLastRequestedPermission());
        assertEquals(5000, shadowOf(s).getLastRequestedPermission().requestCode);
    }

    /** A8: wifi-only on and no Wi-Fi: the channel items open the check screen (play games or settings); playback opens the connection screen. */
    @Test
    public void wifiOnlyWithoutWifi() {
        SettingActivity s = openSettings();
        // Tapping the row turns wifi-only on, and back then leaves settings for the main screen.
        tap(s, R.id.mobile_fragment_setting_items_wifi_only_ll);
        s.onBackPressed();
        // Robolectric's network: mobile data connected, Wi-Fi not.
        tapTag(main, "tv");
        // The check screen is started for a result with code 9394, so its answer comes back to the
        // main screen.
        assertEquals(9394, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        CheckConnectionActivity check = follow(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You're not connected to Wi-Fi", shadowOf(dialog).getMessage().toString());
        // The negative button is the play-games choice: once the result reaches the main screen,
        // the left container holds the HTML5 game list.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        returnTo(main, check, CheckConnectionActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container) instanceof Html5GameSelectFragment);

        // The search tab goes through the same check, and this time the positive button closes the
        // check screen and opens settings.
        tapTag(main, "search");
        CheckConnectionActivity again = follow(main);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(again.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Starting playback goes through a PlayerOptions event on the default EventBus and opens
        // the connection screen instead, with its own message.
        EventBus.getDefault().post(new PlayerOptions("on_play"));
        ConnectionActivity connection = follow(main);
        assertEquals("Your mobile device is not connected to Wi-Fi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(SettingActivity.class.getName(), shadowOf(connection).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network made the active one, the tv tab starts no activity: the
        // check passes and nothing is put in front.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tapTag(main, "tv");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
