/*
 * Follows the launcher from the splash screen to the first real screen while the server's settings
 * vary. It checks each startup job: the bumper video, the region check, remote config, device
 * registration and what it stores, token refresh, invitation codes, alerts, notices, forced
 * update, blocked devices and maintenance. launch builds the splash activity from the package's
 * launch intent and keeps it in splash; endBumper and next act on that field, so they work only
 * after launch. Settings go in through setting before the app starts, and server.requests() shows
 * which calls were made and in what order. Tests that need only the end result use startApp
 * instead.
 */
package oona.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonParser;
import com.oonatv.mobile.R;

import java.util.Collections;
import java.util.List;

import oona.mobile.activity.AppUpdateActivity;
import oona.mobile.activity.CodeInputActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SplashActivity;
import oona.mobile.fragment.tcoin.TCoinBidFragment;
import oona.tv.OonaApplication;
import oona.tv.network.Repository;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1-A7: what the launcher does before the main screen. */
public class StartupJobsTest extends StartJobs {
    /**
     * The request line as it appears in server.requests(). It is used both to count registrations
     * and to check their order.
     */
    private static final String REGISTER = "POST /api/v1/register-device";

    private SplashActivity splash;

    private SplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, and the result is kept for
        // endBumper and next.
        return splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private void endBumper() {
        VideoView bumper = splash.findViewById(R.id.splash_video_view);
        // The splash screen moves on only once its video ends, so the completion listener is
        // called directly, with null for the player.
        shadowOf(bumper).getOnCompletionListener().onCompletion(null);
    }

    private Activity next() {
        // Polls until the splash screen has started something, then hands it to follow.
        // peekNextStartedActivity leaves the intent in the queue.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** No stored domain: the region check against defaultApiDomain comes first. */
    private void forgetDomain() {
        // Both prefs are written before refreshRetrofit is called, so that call runs with the
        // server URL as defaultApiDomain.
        CommonUtils.saveApiDomain(app, "");
        CommonUtils.putPrefString(app, "defaultApiDomain", server.baseUrl());
        Repository.Companion.getInstance().refreshRetrofit();
    }

    private void setting(String key, String json) {
        // The value is parsed as JSON. A string setting therefore needs its own quotes, as
        // minAppVersion has below, while numbers and booleans go bare.
        server.state().settings().add(key, new JsonParser().parse(json));
    }

    @Test
    public void launchPlaysBumperAndPassesFirstLaunchOnce() {
        launch();
        VideoView bumper = splash.findViewById(R.id.splash_video_view);
        assertEquals("android.resource://com.oonatv.mobile/raw/bumper", shadowOf(bumper).getVideoPath());
        // A stored deviceId shows that registration has finished. Even so, nothing has been
        // started yet, because the bumper is still playing.
        waitFor(() -> CommonUtils.getPrefString(app, "deviceId", null) != null);
        assertNull("waits for the bumper", shadowOf(splash).peekNextStartedActivity());
        endBumper();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        // The first start is marked as first-time in its intent and clears first_launch.
        assertTrue(main.getIntent().getBooleanExtra(MainActivity.firstTimeKey, false));
        assertFalse(CommonUtils.getPrefBoolean(app, "first_launch", true));

        // The default here is true, so the assertion holds only if the second start carries the
        // extra explicitly set to false.
        assertFalse(startApp().getIntent().getBooleanExtra(MainActivity.firstTimeKey, true));
    }

    @Test
    public void regionCheckStoresDomainAndRegionThenRegisters() {
        forgetDomain();
        assertTrue(startApp() instanceof MainActivity);
        List<String> calls = server.requests();
        // This check is needed because indexOf returns -1 for a missing call. A missing region
        // call would also pass the ordering check below.
        assertTrue(calls.indexOf("GET /api/v1/user-region") >= 0);
        assertTrue(calls.indexOf("GET /api/v1/user-region") < calls.indexOf(REGISTER));
        // After the check, the stored domain is the server URL and the region is the one the
        // server reported.
        assertEquals(server.baseUrl(), CommonUtils.getApiDomain(app));
        assertEquals("test", CommonUtils.getApiRegion(app));
        // The profile upload comes later than the start, so it is awaited rather than asserted at
        // once.
        waitFor(() -> server.requests().contains("POST /api/v1/user-profile"));
    }

    @Test
    public void remoteConfigIsFetchedAndActivatedBeforeOneRegistration() {
        startApp();
        // activateFetched returns false when no fetched values are waiting, so false here means
        // the app has already activated what it fetched.
        assertFalse("the app activated the fetched values", FirebaseRemoteConfig.getInstance().activateFetched());
        assertEquals(1, Collections.frequency(server.requests(), REGISTER));
    }

    @Test
    public void registrationStoresItsResults() {
        setting("brightcove", "{\"accountId\":\"6001\",\"policyKey\":\"pk-1\"}");
        setting("geoBlock", "1");
        setting("startBalance", "250");
        startApp();
        // deviceId must be a run of one or more digits.
        assertTrue(CommonUtils.getPrefString(app, "deviceId", "").matches("\\d+"));
        assertNotNull(OonaApplication.getServerCurrentTime());
        assertEquals(250, PointsManager.of(app).getPointsBalance());
        // The stored balance must equal both the configured starting balance of 250 and what the
        // server holds for this device's uuid.
        assertEquals(server.state().balance(CommonUtils.getOrCreateUuid(app)), PointsManager.of(app).getPointsBalance());
        assertEquals(1, DeviceRegistrar.getInstance().getGeoBlock(app));
        assertEquals("test-all", CommonUtils.getPrefString(app, "fcmTopic", null));
        assertEquals("6001", CommonUtils.getPrefString(app, "bcAccountId", null));
        assertEquals("pk-1", CommonUtils.getPrefString(app, "bcPolicyKey", null));
    }

    @Test
    public void expiredTokenIsRefreshedAndRevokedOneSignedOutBeforeRegistrationIsReplayed() throws Exception {
        String uuid = CommonUtils.getOrCreateUuid(app);
        // A token is issued for this device's uuid, saved as the signed-in session and then
        // expired on the server, so the first registration is refused.
        String token = server.state().issueToken("viewer@example.com", uuid);
        SessionManager.getInstance(app).saveLogin(token, "1001", 1);
        server.state().expireTokens();
        // The registrar is cleared again, so this start registers with the session just saved.
        resetRegistrar();
        assertTrue(startApp() instanceof MainActivity);
        // Two registrations are counted: the refused one and the replay after the refresh-token
        // call. The session stays signed in with a new access token.
        assertEquals(2, Collections.frequency(server.requests(), REGISTER));
        assertTrue(server.requests().contains("GET /api/v1/refresh-token"));
        assertTrue(SessionManager.getInstance(app).isLoggedIn());
        assertNotEquals(token, SessionManager.getInstance(app).getAccessToken());

        server.reset();
        // Second case: with a token the server rejects, registration is still sent twice, but the
        // session ends signed out.
        SessionManager.getInstance(app).saveLogin("revoked", "1001", 1);
        resetRegistrar();
        assertTrue(startApp() instanceof MainActivity);
        assertEquals(2, Collections.frequency(server.requests(), REGISTER));
        assertFalse(SessionManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void closedRegionAsksForInvitationCodeThenRegisters() {
        // A closed region with no stored domain sends the launcher to the code screen once the
        // bumper ends.
        setting("openRegion", "false");
        forgetDomain();
        launch();
        endBumper();
        Activity codeInput = next();
        assertTrue(codeInput instanceof CodeInputActivity);
        ((EditText) codeInput.findViewById(R.id.et_referral)).setText(" welcome ");
        // The code was typed with spaces around it and is still accepted. It leads to the main
        // screen, the server domain and a balance of 50 for this device.
        codeInput.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(codeInput).peekNextStartedActivity() != null);
        assertTrue(follow(codeInput) instanceof MainActivity);
        assertEquals(server.baseUrl(), CommonUtils.getApiDomain(app));
        assertEquals(50, server.state().balance(CommonUtils.getOrCreateUuid(app)));
    }

    @Test
    public void invitationCodeErrorsAreShown() {
        CodeInputActivity codeInput = Robolectric.buildActivity(CodeInputActivity.class).setup().get();
        EditText field = codeInput.findViewById(R.id.et_referral);
        // Each case is an input and the text its dialog must contain; the first input is spaces
        // only.
        String[][] cases = {{"  ", "Please enter a sponsor code"}, {"NOPE", "The invitation code is not valid"},
                {"ELSEWHERE", "The service is currently not available in your country"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            codeInput.findViewById(R.id.btn_submit).performClick();
            // Each dialog is awaited before its text is read. Dismissing it afterwards makes the
            // next wait require a newly shown dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(c[1], texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(c[1]));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No case may leave the code screen or reach registration.
        assertNull(shadowOf(codeInput).peekNextStartedActivity());
        assertFalse(server.requests().contains(REGISTER));
    }

    @Test
    public void registrationAlertProceedsOnlyByItsDismissingButton() {
        // Two buttons: one with clickToDismiss false and one with clickToDismiss true.
        setting("alert", "{\"title\":\"News\",\"content\":\"Read this first\",\"buttons\":"
                + "[{\"label\":\"Later\",\"clickToDismiss\":false},{\"label\":\"Go on\",\"clickToDismiss\":true}]}");
        launch();
        endBumper();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        View root = alert.getWindow().getDecorView();
        assertEquals("News", alert.getWindow().getAttributes().getTitle().toString());
        assertTrue(texts(root).contains("Read this first"));
        // The non-dismissing button leaves the alert up and starts nothing. Only the dismissing
        // one lets the launcher continue.
        click(root, "Later");
        assertTrue(alert.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        click(root, "Go on");
        assertFalse(alert.isShowing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void registrationNoticeIsShownOnceAndOpensBids() {
        // One notice with an id, an image served by the server and an action that points to bids.
        setting("notice", "[{\"id\":\"n1\",\"imageUrl\":\"" + server.baseUrl() + "/img/notice.png\",\"action\":\"oona://bids\"}]");
        MainActivity main = (MainActivity) startApp();
        View notice = main.findViewById(R.id.noticeLayout);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        // Once shown, the notice is no longer stored under registerDevice_notice, and its id is
        // remembered as the last one seen.
        assertNull(CommonUtils.getPrefString(app, "registerDevice_notice", null));
        assertEquals("n1", CommonUtils.getPrefString(app, "last_seen_notice_id", null));
        // Tapping the image hides the notice and opens the bid fragment under the tag top_extra.
        main.findViewById(R.id.noticeImageView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("top_extra") instanceof TCoinBidFragment);

        // On the second start the same notice id is already recorded, and 500 ms of settling gives
        // the notice time to appear if it would.
        MainActivity again = (MainActivity) startApp();
        settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.noticeLayout).getVisibility());
    }

    @Test
    public void updateRequiredOpensUpdateScreenWhoseButtonOpensTheStore() {
        setting("minAppVersion", "\"99.0\"");
        launch();
        // Registration, which brings the setting, is awaited before the bumper ends, so the next
        // screen is chosen with the setting known.
        waitFor(() -> server.requests().contains(REGISTER));
        endBumper();
        Activity update = next();
        assertTrue(update instanceof AppUpdateActivity);
        // click climbs from the UPDATE text to its nearest view with a click listener. The button
        // starts a view intent for this package's store page.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UPDATE");
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.oonatv.mobile", store.getDataString());
    }

    @Test
    public void blockedDeviceProceedsAndMaintenanceWaits() throws Exception {
        // Listing this device's uuid as blocked still lets the app reach the main screen.
        setting("blockedDevices", "[\"" + CommonUtils.getOrCreateUuid(app) + "\"]");
        assertTrue(startApp() instanceof MainActivity);

        server.reset();
        // Under maintenance the registration request is sent, but no deviceId is stored and
        // nothing is started, even after the bumper and half a second more.
        setting("maintenance", "true");
        launch();
        waitFor(() -> server.requests().contains(REGISTER));
        endBumper();
        settle(500);
        assertNull(CommonUtils.getPrefString(app, "deviceId", null));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
