/*
 * Drives the account screens as a user would. Each test starts the app through AppTest.startApp
 * and opens LoginActivity by posting the left menu header's event. It then types into views,
 * clicks them, and waits with waitFor until a fragment, toast, dialog or server record appears.
 * Results are checked on screen and against BackendServer: its request log, mailbox, balances and
 * token issuing are read directly, and call posts to its API as a second device. Screens the app
 * starts for result are built by hand, and their results are handed back with receiveResult.
 */
package oona.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.oonatv.mobile.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import oona.AppTest;
import oona.mobile.activity.CodeInputActivity;
import oona.mobile.activity.FacebookLoginV2;
import oona.mobile.activity.IGAuthenticationActivity;
import oona.mobile.activity.LoginActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.AccountSignInChoiceFragment;
import oona.mobile.fragment.ChangePasswordFragment;
import oona.mobile.fragment.EditYourInfoFragment;
import oona.mobile.fragment.ForgotPasswordFragment;
import oona.mobile.fragment.SignInCompleteFragment;
import oona.mobile.fragment.SignInEmailFragment;
import oona.mobile.fragment.SignInEmailVerifyFragment;
import oona.mobile.fragment.SignUpEmailConfirmationFragment;
import oona.mobile.fragment.SignUpPasswordConfirmationFragment;
import oona.mobile.fragment.SignUpYourInfoFragment;
import oona.mobile.fragment.YourProfileFragment;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (B1-B12), each run from the launcher through the left menu's header. */
public class AccountJobsTest extends AppTest {
    /**
     * An account the server already knows, which signs in with secret123 straight to the profile,
     * unlike the pending account that is sent to code entry.
     */
    private static final String VIEWER = "viewer@example.com";
    /**
     * Set by openAccount: the screen that starts LoginActivity and that resumeMain brings back to
     * the front.
     */
    private MainActivity main;
    /**
     * The account screen's controller, kept so tests can recreate, pause and resume it.
     */
    private ActivityController<LoginActivity> login;

    /** Android starts the manifest's providers with the process (here: the Facebook SDK's); Robolectric leaves that to the run. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    // ---- helpers: acting as the user ----

    /** Launcher -> main screen -> left menu header ("user_profile") -> LoginActivity. */
    private LoginActivity openAccount() {
        // The cast relies on startApp ending on MainActivity, which StartTest checks.
        main = (MainActivity) startApp();
        // Posts the event the left menu's header sends, so MainActivity starts LoginActivity; that
        // intent is then taken from main's shadow and the activity is built from it.
        EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("user_profile"));
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return login.get();
    }

    private static Fragment current(LoginActivity a) {
        // The account screen shows one step at a time in this container; the result is null until
        // a fragment is added.
        return a.getSupportFragmentManager().findFragmentById(R.id.mobile_activity_login_framelayout);
    }

    private static void show(LoginActivity a, Class<? extends Fragment> screen) {
        // Fails the test when no fragment of that class is current within waitFor's 10 s.
        waitFor(() -> screen.isInstance(current(a)));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A condition of true makes waitFor idle the main looper once and return, so work posted
        // by the click runs. Answers still on network threads are left to the next wait.
        waitFor(() -> true);
    }

    /**
     * Sets the text without focus or key events, so only text-change listeners see it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(Activity a, int stringId) {
        // Only the latest toast is compared; it is polled until it carries the string or 10 s
        // pass.
        waitFor(() -> a.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogText() {
        // Reads the view with id text in the most recent dialog; this throws if that dialog has no
        // such view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(butterknife.R.id.text)).getText().toString();
    }

    /** The account screen comes back to the front, as when the screen on top of it closes. */
    private void resumeLogin() {
        // Runs onPause and then onResume on the controller, so anything the screen reloads on
        // resume picks up changes made meanwhile.
        login.pause().resume();
        waitFor(() -> true);
    }

    /** The main screen comes back to the front (its onResume, which applies a code's reward). */
    private void resumeMain() {
        // main has no controller here, so the instrumentation calls its onResume directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> true);
    }

    private LoginActivity signIn(String email, String password) {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_email_layout);
        show(a, SignInEmailFragment.class);
        type(a, R.id.mobile_fragment_signin_email_email_edittext, email);
        type(a, R.id.mobile_fragment_signin_email_password_edittext, password);
        click(a, R.id.mobile_fragment_signin_email_login_textview);
        // Returns right after the tap; callers wait for the resulting screen, toast or error
        // themselves.
        return a;
    }

    private static void enterCode(Activity a, String code) {
        // The six digit boxes of the verification step, filled one character each.
        int[] boxes = {R.id.mobile_fragment_signin_email_verification_no1_digit_edittext,
                R.id.mobile_fragment_signin_email_verification_no2_digit_edittext,
                R.id.mobile_fragment_signin_email_verification_no3_digit_edittext,
                R.id.mobile_fragment_signin_email_verification_no4_digit_edittext,
                R.id.mobile_fragment_signin_email_verification_no5_digit_edittext,
                R.id.mobile_fragment_signin_email_verification_no6_digit_edittext};
        // Boxes past the code's end are cleared: a 5-character code such as 12345 leaves the sixth
        // box empty, which verificationErrors relies on.
        for (int i = 0; i < boxes.length; i++) type(a, boxes[i], i < code.length() ? code.substring(i, i + 1) : "");
        click(a, R.id.mobile_fragment_signin_email_verification_create_account_textview);
    }

    private static void pickDate(Activity a, int layoutId, int year, int month, int day) {
        click(a, layoutId);
        // The tap must have opened a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based as in DatePicker, so 5 means June.
        d.updateDate(year, month, day);
        // Presses the dialog's positive button through its own click handler, which passes the
        // chosen date to the screen.
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    private static void assertProfile(LoginActivity a, String name) {
        show(a, YourProfileFragment.class);
        // The name appears only once the profile has loaded, so it is polled rather than read
        // once.
        waitFor(() -> name.equals(text(a, R.id.mobile_fragment_your_profile_name_textview)));
    }

    // ---- helpers: another client of the stand-in ----

    private JSONObject call(String path, String bearer, String json) throws Exception {
        // Posts straight to the server's API under the uuid other-client, apart from the app's own
        // device.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("uuid", "other-client");
        c.setRequestProperty("Content-Type", "application/json");
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        c.getOutputStream().write(json.getBytes(UTF_8));
        // getInputStream throws an IOException on an HTTP error status, which fails the test
        // instead of returning a code.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    private int loginCode(String email, String password) throws Exception {
        // The credentials JSON goes through server.seal before posting, and only the code field of
        // the answer is returned as the sign-in outcome.
        return call("login/email", null, server.seal(new JSONObject().put("email", email).put("password", password).toString())).getInt("code");
    }

    private static String fetch(String url) throws IOException {
        // A plain GET of the URL, without the app's headers.
        return new String(new URL(url).openStream().readAllBytes(), UTF_8);
    }

    // ---- one test per job ----

    /** B1: a guest sees the sign-in choice; the profile is loaded for the referral line. */
    @Test
    public void signInChoiceForGuest() {
        LoginActivity a = openAccount();
        show(a, AccountSignInChoiceFragment.class);
        // Requests arrive from network threads, so the log is checked again after each looper pass
        // until two user-profile calls are recorded.
        waitFor(() -> server.requests().stream().filter("POST /api/v1/user-profile"::equals).count() >= 2);
        // With no code used yet, the referral line shows the plain invitation text.
        assertEquals(a.getString(R.string.have_a_oona_code), text(a, R.id.mobile_fragment_signin_have_referral_code_text));
        assertFalse(SessionManager.getInstance(a).isLoggedIn());
    }

    /** B2 + B3: sign up in three steps, then verify the mailed code; the new account is signed in. */
    @Test
    public void signUpByEmailAndVerify() {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_sign_up_text_layout);
        show(a, SignUpEmailConfirmationFragment.class);
        // The phone is turned on the email step: the screen is rebuilt and starts again at the choice.
        login.recreate();
        // recreate builds a new activity instance, so the reference to the old one is replaced.
        a = login.get();
        // The flow starts over at the choice, so sign-up is tapped a second time.
        show(a, AccountSignInChoiceFragment.class);
        click(a, R.id.mobile_fragment_signin_choice_sign_up_text_layout);
        show(a, SignUpEmailConfirmationFragment.class);
        // A stray space is dropped from the email, as the check drops it.
        type(a, R.id.mobile_fragment_signup_email_confirmation_email_edittext, "nina @example.com");
        type(a, R.id.mobile_fragment_signup_email_confirmation_retype_email_edittext, "nina@example.com");
        click(a, R.id.mobile_fragment_signup_email_confirmation_next_textview);
        show(a, SignUpPasswordConfirmationFragment.class);
        // The first password contains a space and the retyped one does not. Unlike the email, the
        // two are compared as typed, so the different-password toast must follow.
        type(a, R.id.mobile_fragment_signup_password_confirmation_password_edittext, "nina pass1");
        type(a, R.id.mobile_fragment_signup_password_confirmation_retype_password_edittext, "ninapass1");
        click(a, R.id.mobile_fragment_signup_password_confirmation_confirm_textview);
        toast(a, R.string.you_typed_a_different_password_text);
        type(a, R.id.mobile_fragment_signup_password_confirmation_password_edittext, "ninapass1");
        type(a, R.id.mobile_fragment_signup_password_confirmation_retype_password_edittext, "ninapass1");
        click(a, R.id.mobile_fragment_signup_password_confirmation_confirm_textview);
        show(a, SignUpYourInfoFragment.class);
        type(a, R.id.mobile_fragment_signup_your_info_first_name_edittext, "Nina");
        type(a, R.id.mobile_fragment_signup_your_info_last_name_edittext, "New");
        // Month 5 in DatePicker's 0-based months is June, so the profile later shows 1992-06-07.
        pickDate(a, R.id.mobile_fragment_signup_your_info_birthday_layout, 1992, 5, 7);
        click(a, R.id.mobile_fragment_signup_your_info_gender_female_textview);
        click(a, R.id.mobile_fragment_signup_your_info_next_textview);

        show(a, SignInEmailVerifyFragment.class);
        // The code is read from the last message the server recorded for this account.
        String code = server.lastMailTo("nina@example.com").code;
        enterCode(a, code);
        // The profile shows first and last name joined by a space.
        assertProfile(a, "Nina New");
        assertEquals("1992-06-07", text(a, R.id.mobile_fragment_your_profile_birthday_text));
        assertTrue(SessionManager.getInstance(a).isLoggedIn());
    }

    /** B4 (and B1 signed in): e-mail sign-in opens the profile; the menu header then goes straight to it. */
    @Test
    public void signInByEmail() {
        LoginActivity a = signIn(VIEWER, "secret123");
        assertProfile(a, "Vera Viewer");
        assertEquals(a.getString(R.string.log_in_via_email), text(a, R.id.mobile_fragment_your_profile_logined_method_text));
        assertEquals(VIEWER, text(a, R.id.mobile_fragment_your_profile_email_username_textview));
        // Confirms the session came through the e-mail login endpoint.
        assertTrue(server.requests().contains("POST /api/v1/login/email"));

        click(a, R.id.mobile_fragment_your_profile_return_layout);
        // Return closes the whole account screen instead of stepping back to the choice.
        assertTrue(a.isFinishing());
        EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("user_profile"));
        // With a session in place, the same header event opens a new LoginActivity that shows the
        // profile directly, without the choice.
        LoginActivity again = follow(main);
        assertProfile(again, "Vera Viewer");
    }

    /** B4 with an unverified account: sent to B3, where the code mailed at sign-in signs it in. */
    @Test
    public void unverifiedSignInGoesToVerification() {
        LoginActivity a = signIn("pending@example.com", "secret123");
        // The sign-in lands on code entry, and the server has already mailed a code to this
        // account.
        show(a, SignInEmailVerifyFragment.class);
        enterCode(a, server.lastMailTo("pending@example.com").code);
        assertProfile(a, "Paul Pending");
        assertTrue(SessionManager.getInstance(a).isLoggedIn());
    }

    /** B5: forgot password mails a new one, which then signs in. */
    @Test
    public void forgotPassword() throws Exception {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_email_layout);
        show(a, SignInEmailFragment.class);
        click(a, R.id.mobile_fragment_signin_email_forgot_password_textview);
        show(a, ForgotPasswordFragment.class);
        type(a, R.id.mobile_fragment_forgot_password_email_edittext, VIEWER);
        click(a, R.id.mobile_fragment_forgot_password_login_textview);
        toast(a, R.string.please_check_your_email_to_update_password);
        // The mailed message's code field holds the new password. Logging in with it returns 2031,
        // while the old password now gets 2032, the answer signInErrors shows for a wrong
        // password.
        assertEquals(2031, loginCode(VIEWER, server.lastMailTo(VIEWER).code));
        assertEquals(2032, loginCode(VIEWER, "secret123"));
    }

    /** B6: Facebook sign-in; the run hands the SDK the provider's answers (token, then the graph profile). */
    @Test
    public void facebookSignIn() throws Exception {
        FacebookSdk.setExecutor(r -> { }); // graph.facebook.com can't be reached here: its requests are held
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_facebook_layout);
        // The Facebook choice starts FacebookLoginV2, which in turn starts the SDK's
        // FacebookActivity for result.
        FacebookLoginV2 fb = follow(a);
        ShadowActivity.IntentForResult login = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

        // The SDK's login request travels in the intent. Its permissions are read by reflection so
        // the built token grants exactly what was asked for.
        Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        @SuppressWarnings("unchecked")
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "10001",
                (java.util.Set<String>) permissions.invoke(request), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult builds the successful result the SDK expects back under its result
        // extra.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        // Delivered as FacebookActivity's result, it lets the SDK complete its login with the
        // token.
        shadowOf(fb).receiveResult(login.intent, Activity.RESULT_OK, answer);
        // handleProfile is called directly with the graph answer, because the held executor never
        // sends the graph request.
        fb.handleProfile(new JSONObject("{\"id\":\"10001\",\"name\":\"Fay Book\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\"}"));

        waitFor(fb::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
        assertTrue(server.requests().contains("POST /api/v1/login/facebook"));
        // The account screen must resume after FacebookLoginV2 closes before it shows the
        // signed-in profile.
        resumeLogin();
        assertProfile(a, "Fay Book");
        assertEquals(a.getString(R.string.log_in_via_facebook), text(a, R.id.mobile_fragment_your_profile_logined_method_text));
    }

    /** B7: Google sign-in, then again with an account without photo; the run returns the sign-in screen's answer (the account) as result 102. */
    @Test
    public void googleSignIn() throws Exception {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_google_layout);
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // Google sign-in is started for result 102, and both accounts below are delivered to that
        // request.
        assertEquals(102, signIn.requestCode);
        // There are two passes: the second account has no photoUrl, so the sign-in must also
        // complete without a picture.
        for (String[] who : new String[][]{{"g-501", "Gus", "/img/gus.png"}, {"g-502", "Nia", null}}) {
            // The account is built from JSON through GoogleSignInAccount.zaa. expirationTime is in
            // seconds, one hour from now.
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", who[0]).put("email", who[1] + "@example.com")
                    .put("givenName", who[1]).put("familyName", "Gee").put("photoUrl", who[2] == null ? null : server.baseUrl() + who[2])
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("obfuscatedIdentifier", who[0])
                    .put("grantedScopes", new org.json.JSONArray().put("email").put("profile")).toString());
            shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
            assertProfile(a, who[1] + " Gee");
        }
        assertEquals(a.getString(R.string.log_in_via_google), text(a, R.id.mobile_fragment_your_profile_logined_method_text));
        // The stored login method after a Google sign-in is 3.
        assertEquals(3, SessionManager.getInstance(a).getLoginMethod());
    }

    /** B8: Instagram sign-in, then again with a one-word name; the run feeds the WebView Instagram's redirect with a code, as a browser would. */
    @Test
    public void instagramSignIn() throws Exception {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_instagram_layout);
        Intent open = shadowOf(a).getNextStartedActivity();
        for (String[] who : new String[][]{{"IG-CODE-1", "Ina Gram"}, {"IG-CODE-2", "Mona"}}) {
            // A new IGAuthenticationActivity is built for each pass from the intent that the
            // choice started.
            IGAuthenticationActivity ig = Robolectric.buildActivity(IGAuthenticationActivity.class, open).setup().get();
            WebView web = ig.findViewById(R.id.webView);
            String authorize = shadowOf(web).getLastLoadedUrl();
            assertTrue(authorize.startsWith("https://api.instagram.com/oauth/authorize/"));

            // Appends code=… to the redirect_uri taken from the authorize URL, then fetches that
            // page as the browser would load it.
            String redirect = Uri.parse(authorize).getQueryParameter("redirect_uri") + "&code=" + who[0];
            String page = fetch(redirect);
            // Reporting the page as finished makes the client load a javascript: URL that hands
            // the page to the HtmlViewer bridge, which is checked next.
            shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.showHTML("));
            Object bridge = shadowOf(web).getJavascriptInterface("HtmlViewer");
            Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
            showHtml.setAccessible(true);
            // The bridge gets the markup between the html tags: adding 6 to indexOf skips the 6
            // characters of <html>.
            showHtml.invoke(bridge, page.substring(page.indexOf("<html>") + 6, page.lastIndexOf("</html>")));

            // The activity shows SignInCompleteFragment in its content view once the sign-in is
            // done.
            waitFor(() -> ig.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SignInCompleteFragment);
            // The text is compared after trimming, so surrounding spaces do not matter; the
            // one-word name of the second pass must appear on its own.
            assertEquals(who[1], text(ig, R.id.mobile_signined_user_fullname_textview).trim());
            assertEquals(2, SessionManager.getInstance(ig).getLoginMethod());
        }
        // Exactly two Instagram logins reach the server, one per pass.
        assertEquals(2, java.util.Collections.frequency(server.requests(), "POST /api/v1/login/instagram"));
    }

    /** B9: the fresh profile offers the code link; its sign-out ends the session on the server and shows the sign-in choice. */
    @Test
    public void signOut() throws Exception {
        LoginActivity a = signIn(VIEWER, "secret123");
        assertProfile(a, "Vera Viewer");
        // A fresh profile still shows the link for entering a code.
        assertTrue(a.findViewById(R.id.mobile_fragment_your_profile_have_referral_code_text).isShown());
        // The token is kept so it can be tried again after sign-out.
        String token = SessionManager.getInstance(a).getAccessToken();
        click(a, R.id.mobile_fragment_your_profile_logout_textview);
        show(a, AccountSignInChoiceFragment.class);
        assertFalse(SessionManager.getInstance(a).isLoggedIn());
        // The server now answers the old token with 1004, so the session ended on the server too,
        // not only on the phone.
        assertEquals(1004, call("user-profile", token, "{}").getInt("code"));
    }

    /** B10: edit the name alone, then birthday, gender and the avatar (picked, cropped, compressed, uploaded). */
    @Test
    public void editProfile() throws Exception {
        LoginActivity a = signIn(VIEWER, "secret123");
        assertProfile(a, "Vera Viewer");
        click(a, R.id.mobile_fragment_your_profile_edit_profile_text);
        waitFor(() -> current(a) instanceof EditYourInfoFragment);
        type(a, R.id.mobile_fragment_edit_your_profile_first_name_edittext, "Veronica");
        click(a, R.id.mobile_fragment_edit_your_profile_finish_textview);
        toast(a, R.string.update_success_text);
        // Only the first name changed; the shown full name joins it with the unchanged last name.
        assertProfile(a, "Veronica Viewer");

        click(a, R.id.mobile_fragment_your_profile_edit_profile_text);
        waitFor(() -> current(a) instanceof EditYourInfoFragment);
        // Month 0 is January, so the profile later shows 1991-01-02.
        pickDate(a, R.id.mobile_fragment_edit_your_profile_birthday_layout, 1991, 0, 2);
        click(a, R.id.mobile_fragment_edit_your_profile_gender_other_textview);
        click(a, R.id.mobile_fragment_edit_your_profile_user_imageview);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // Tapping the picture starts the cropper for result 203.
        assertEquals(203, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper, built from that intent, starts its own picker for result.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        File photo = new File(a.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x64 JPEG in the cache dir serves as the picked photo.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo is returned to the cropper as the picker's data URI.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper's own result code and intent are forwarded to the account screen's crop
        // request.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A single save sends the birthday, the gender and the cropped picture together.
        click(a, R.id.mobile_fragment_edit_your_profile_finish_textview);
        show(a, YourProfileFragment.class);
        waitFor(() -> "1991-01-02".equals(text(a, R.id.mobile_fragment_your_profile_birthday_text)));
        assertEquals(a.getString(R.string.other_text), text(a, R.id.mobile_fragment_your_profile_gender_text));
        assertEquals("Veronica Viewer", text(a, R.id.mobile_fragment_your_profile_name_textview));
        // The uploaded picture can be fetched back, non-empty, from the server's avatar path.
        assertTrue(fetch(server.baseUrl() + "/files/avatar/1001.jpg").length() > 0);
    }

    /** Signs the viewer in and confirms the change-password form with the current password and a new one typed twice. */
    private LoginActivity changePasswordTo(String password) {
        LoginActivity a = signIn(VIEWER, "secret123");
        assertProfile(a, "Vera Viewer");
        click(a, R.id.mobile_fragment_your_profile_change_password_textview);
        waitFor(() -> current(a) instanceof ChangePasswordFragment);
        type(a, R.id.mobile_fragment_email_change_password_current_password_edittext, "secret123");
        type(a, R.id.mobile_fragment_email_change_password_password_edittext, password);
        type(a, R.id.mobile_fragment_email_change_password_retype_password_edittext, password);
        click(a, R.id.mobile_fragment_email_change_password_confirm_textview);
        // Returns right after confirm; callers check the toast that follows.
        return a;
    }

    /** B11: change the password; the new one signs in, the old one no longer does. */
    @Test
    public void changePassword() throws Exception {
        LoginActivity a = changePasswordTo("brandnew99");
        toast(a, R.string.update_success_text);
        show(a, YourProfileFragment.class);
        // The new password signs in (2031) and the old one is refused (2032).
        assertEquals(2031, loginCode(VIEWER, "brandnew99"));
        assertEquals(2032, loginCode(VIEWER, "secret123"));
    }

    /** B12 (referral): a guest enters another user's code; both earn, and the sponsor line shows it. */
    @Test
    public void referralCode() throws Exception {
        // The viewer's invite code is read through call, using a token the server state issues for
        // the other client, so the app itself stays signed out.
        String viewerCode = call("user-profile", server.state().issueToken(VIEWER, "other-client"), "{}")
                .getJSONObject("profile").getString("inviteCode");
        LoginActivity a = openAccount();
        show(a, AccountSignInChoiceFragment.class);
        click(a, R.id.mobile_fragment_signin_have_referral_code_text);
        CodeInputActivity input = follow(a);
        type(input, R.id.et_referral, viewerCode);
        click(input, R.id.btn_submit);
        waitFor(input::isFinishing);

        // The guest's balance is keyed by the app's device uuid, and the viewer's by e-mail.
        String uuid = CommonUtils.getOrCreateUuid(app);
        assertEquals(100, server.state().balance(uuid));
        // After the referral, the guest holds 100 and the viewer's balance reads 1600.
        assertEquals(1600, server.state().balance(VIEWER));
        resumeLogin();
        // Once the account screen resumes, its referral line names the sponsor's code.
        waitFor(() -> a.getString(R.string.Your_Sponsor, viewerCode).equals(text(a, R.id.mobile_fragment_signin_have_referral_code_text)));
        a.finish();
        resumeMain();
        // The local wallet shows the guest's 100 only after MainActivity resumes.
        assertEquals(100, PointsManager.of(main).getPointsBalance());
    }

    /** B12 (transfer): the transfer code's T-coins reach the guest's wallet, applied when the main screen returns. */
    @Test
    public void transferCode() {
        LoginActivity a = openAccount();
        show(a, AccountSignInChoiceFragment.class);
        click(a, R.id.mobile_fragment_signin_have_transfer_code_text);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The transfer-code entry is started for result 8788, unlike the referral entry, which is
        // followed without a result.
        assertEquals(8788, started.requestCode);
        CodeInputActivity input = Robolectric.buildActivity(CodeInputActivity.class, started.intent).setup().get();
        type(input, R.id.et_referral, "MOVE500");
        click(input, R.id.btn_submit);
        waitFor(input::isFinishing);
        // Handing CodeInputActivity's result back makes the account screen finish.
        shadowOf(a).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(a.isFinishing());

        assertEquals(500, server.state().balance(CommonUtils.getOrCreateUuid(app)));
        resumeMain();
        assertEquals(500, PointsManager.of(main).getPointsBalance());
    }

    // ---- rules and error paths ----

    /** Sign-in: local checks send nothing; the server's 2032 and 2035 get their own messages. */
    @Test
    public void signInErrors() {
        // The e-mail is empty here, so that check is the first to refuse.
        LoginActivity a = signIn("", "x");
        toast(a, R.string.empty_email_text);
        type(a, R.id.mobile_fragment_signin_email_email_edittext, "viewer.example.com");
        click(a, R.id.mobile_fragment_signin_email_login_textview);
        toast(a, R.string.wrong_email_format_text);
        type(a, R.id.mobile_fragment_signin_email_email_edittext, VIEWER);
        type(a, R.id.mobile_fragment_signin_email_password_edittext, "");
        click(a, R.id.mobile_fragment_signin_email_login_textview);
        toast(a, R.string.empty_password_text);
        // None of the three local refusals sent a login request.
        assertFalse(server.requests().contains("POST /api/v1/login/email"));

        type(a, R.id.mobile_fragment_signin_email_password_edittext, "wrong-pass");
        click(a, R.id.mobile_fragment_signin_email_login_textview);
        // A wrong password for a known account gets the message for 2032.
        toast(a, R.string.error_2032);
        type(a, R.id.mobile_fragment_signin_email_email_edittext, "nobody@example.com");
        click(a, R.id.mobile_fragment_signin_email_login_textview);
        toast(a, R.string.error_2035);
        // After an unknown e-mail gets 2035's message, the screen stays on the e-mail form.
        assertTrue(current(a) instanceof SignInEmailFragment);
        assertFalse(SessionManager.getInstance(a).isLoggedIn());
    }

    /** Sign-up: each step's checks, then an address that is already registered (2014). */
    @Test
    public void signUpErrors() {
        LoginActivity a = openAccount();
        click(a, R.id.mobile_fragment_signin_choice_sign_up_text_layout);
        show(a, SignUpEmailConfirmationFragment.class);
        type(a, R.id.mobile_fragment_signup_email_confirmation_email_edittext, VIEWER);
        type(a, R.id.mobile_fragment_signup_email_confirmation_retype_email_edittext, "viewer@example.org");
        click(a, R.id.mobile_fragment_signup_email_confirmation_next_textview);
        // The e-mail and its retyped copy differ, so the step refuses to go on.
        toast(a, R.string.you_typed_a_different_email_text);
        type(a, R.id.mobile_fragment_signup_email_confirmation_retype_email_edittext, VIEWER);
        click(a, R.id.mobile_fragment_signup_email_confirmation_next_textview);
        show(a, SignUpPasswordConfirmationFragment.class);
        // short12 has 7 characters, so both fields match yet the length error follows.
        type(a, R.id.mobile_fragment_signup_password_confirmation_password_edittext, "short12");
        type(a, R.id.mobile_fragment_signup_password_confirmation_retype_password_edittext, "short12");
        click(a, R.id.mobile_fragment_signup_password_confirmation_confirm_textview);
        toast(a, R.string.password_length_error_text);
        type(a, R.id.mobile_fragment_signup_password_confirmation_password_edittext, "longenough1");
        // Only the first field was changed, so the two fields now differ.
        click(a, R.id.mobile_fragment_signup_password_confirmation_confirm_textview);
        toast(a, R.string.you_typed_a_different_password_text);
        type(a, R.id.mobile_fragment_signup_password_confirmation_retype_password_edittext, "longenough1");
        click(a, R.id.mobile_fragment_signup_password_confirmation_confirm_textview);
        show(a, SignUpYourInfoFragment.class);
        type(a, R.id.mobile_fragment_signup_your_info_first_name_edittext, "Vera");
        type(a, R.id.mobile_fragment_signup_your_info_last_name_edittext, "Again");
        click(a, R.id.mobile_fragment_signup_your_info_next_textview);
        // The birthday is checked before the gender, and neither check sends the registration.
        toast(a, R.string.empty_birthday_text);
        pickDate(a, R.id.mobile_fragment_signup_your_info_birthday_layout, 1990, 3, 12);
        click(a, R.id.mobile_fragment_signup_your_info_next_textview);
        toast(a, R.string.empty_gender_text);
        assertFalse(server.requests().contains("POST /api/v1/register"));

        click(a, R.id.mobile_fragment_signup_your_info_gender_male_textview);
        click(a, R.id.mobile_fragment_signup_your_info_next_textview);
        // Now every field is valid, so the request goes out; the server refuses the known e-mail
        // with 2014 and the screen stays on the info step.
        toast(a, R.string.error_2014);
        assertTrue(current(a) instanceof SignUpYourInfoFragment);
    }

    /** Verification: a short code is refused locally, a wrong one by the server (2024). */
    @Test
    public void verificationErrors() {
        LoginActivity a = signIn("pending@example.com", "secret123");
        show(a, SignInEmailVerifyFragment.class);
        String code = server.lastMailTo("pending@example.com").code;
        // Five of six digits leave the last box empty, which is refused on the phone.
        enterCode(a, code.substring(0, 5));
        toast(a, R.string.please_enter_a_six_digit_code_please_retry);
        assertFalse(server.requests().contains("POST /api/v1/verify-user-registration-code"));
        // Changes only the first digit, with 9 wrapping to 0: 123456 becomes 223456 and 987654
        // becomes 087654. The code keeps six digits but is wrong.
        enterCode(a, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        toast(a, R.string.error_2024);
        assertTrue(current(a) instanceof SignInEmailVerifyFragment);
        assertFalse(SessionManager.getInstance(a).isLoggedIn());
    }

    /** Forgot password and change password: unknown address, wrong current password, local rules. */
    @Test
    public void passwordErrors() throws Exception {
        // short12 typed twice is refused for its length before any request.
        LoginActivity a = changePasswordTo("short12");
        toast(a, R.string.password_length_error_text);
        type(a, R.id.mobile_fragment_email_change_password_password_edittext, "brandnew99");
        click(a, R.id.mobile_fragment_email_change_password_confirm_textview);
        toast(a, R.string.you_typed_a_different_password_text);
        // Neither the length refusal nor the mismatch sent a change-password request.
        assertFalse(server.requests().contains("POST /api/v1/change-password"));
        type(a, R.id.mobile_fragment_email_change_password_retype_password_edittext, "brandnew99");
        type(a, R.id.mobile_fragment_email_change_password_current_password_edittext, "not-my-pass");
        click(a, R.id.mobile_fragment_email_change_password_confirm_textview);
        // A wrong current password reaches the server and gets the retry message.
        toast(a, R.string.please_retry_text);
        // The password is unchanged: the old one still signs in with 2031.
        assertEquals(2031, loginCode(VIEWER, "secret123"));

        click(a, R.id.mobile_fragment_email_change_password_return_layout);
        // Return goes back to the profile, where signing out leads to the choice.
        click(a, R.id.mobile_fragment_your_profile_logout_textview);
        show(a, AccountSignInChoiceFragment.class);
        click(a, R.id.mobile_fragment_signin_choice_email_layout);
        show(a, SignInEmailFragment.class);
        click(a, R.id.mobile_fragment_signin_email_forgot_password_textview);
        show(a, ForgotPasswordFragment.class);
        type(a, R.id.mobile_fragment_forgot_password_email_edittext, "nobody@example.com");
        click(a, R.id.mobile_fragment_forgot_password_login_textview);
        toast(a, R.string.error_2035);
        // No mail at all was recorded during the test.
        assertTrue(server.outbox().isEmpty());
    }

    /** Code entry: an empty code, an unknown referral code (1023), a transfer code used twice (1083). */
    @Test
    public void codeErrors() {
        LoginActivity a = openAccount();
        show(a, AccountSignInChoiceFragment.class);
        click(a, R.id.mobile_fragment_signin_have_referral_code_text);
        CodeInputActivity referral = follow(a);
        click(referral, R.id.btn_submit);
        // An empty code gets the missing-code dialog.
        assertEquals(referral.getString(R.string.referral_code_missed), dialogText());
        type(referral, R.id.et_referral, "NOSUCH");
        click(referral, R.id.btn_submit);
        // The refusal comes from the server, so the dialog text is polled.
        waitFor(() -> referral.getString(R.string.referral_code_invalid).equals(dialogText()));
        // A refused code keeps the entry screen open.
        assertFalse(referral.isFinishing());

        click(a, R.id.mobile_fragment_signin_have_transfer_code_text);
        // The transfer entry's intent is reused for two attempts with the same code.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        for (int i = 0; i < 2; i++) {
            CodeInputActivity transfer = Robolectric.buildActivity(CodeInputActivity.class, started).setup().get();
            type(transfer, R.id.et_referral, "MOVE500");
            click(transfer, R.id.btn_submit);
            // The first attempt is accepted and the screen closes; the second is refused with the
            // transfer-code dialog.
            if (i == 0) waitFor(transfer::isFinishing);
            else waitFor(() -> transfer.getString(R.string.transfer_code_invalid).equals(dialogText()));
        }
        // The code is counted once, so the balance is 500, not 1000.
        assertEquals(500, server.state().balance(CommonUtils.getOrCreateUuid(app)));
        // A code answer has been stored under referral_input_response.
        assertNotNull(CommonUtils.getPrefString(app, "referral_input_response", null));
    }
}
