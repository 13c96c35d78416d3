/*
 * Drives parental control in SettingActivity through taps and passcode entry from SettingsFlow,
 * and checks the screen text as well as the server's record for this device, read by pc(). turnOn
 * walks the switch, create, confirm and e-mail steps. openParentalControl waits for a preference
 * request made after its tap. The channel test edits the allowed list, changes it behind the
 * screen's back with elsewhere, and counts EventBus reload events when MainActivity resumes. The
 * tests share main and the server's per-uuid record.
 */
package oona.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oonatv.mobile.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SettingActivity;
import oona.mobile.adapter.AlphabetChannelAdapter;
import oona.mobile.event.TitleBuilder;
import oona.mobile.fragment.ParentalControlEditFragment;
import oona.mobile.fragment.ParentalControlFragment;
import oona.mobile.fragment.ParentalControlPasscodeFragment;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ParentalControlTest extends SettingsFlow {
    /**
     * The passcode screen's title, which shows each step's prompt as well as its errors.
     */
    private static final int TITLE = R.id.mobile_fragment_parental_control_passcode_title_tv;

    /** Settings, parental control; waits until the screen has asked for the preference. */
    private SettingActivity openParentalControl(SettingActivity s) {
        // Only requests past this index count, so a preference request from an earlier visit can't
        // end the wait early.
        int before = server.requests().size();
        tap(s, R.id.mobile_fragment_setting_items_parental_control_ll);
        waitFor(() -> server.requests().subList(before, server.requests().size()).contains("GET /api/v1/parental-control/preference"));
        return s;
    }

    /** Switch on, create and confirm the passcode, give the e-mail. */
    private void turnOn(SettingActivity s, String passcode, String email) {
        tap(s, R.id.fragment_mobile_parental_control_switch);
        // tap runs the looper, so the local passcode steps show at once; only the submit, which
        // waits on the server, needs waitFor.
        assertTrue(shown(s) instanceof ParentalControlPasscodeFragment);
        assertEquals("Create a 6-digit passcode", text(s, TITLE));
        enterPasscode(s, passcode);
        assertEquals("Confirm passcode", text(s, TITLE));
        enterPasscode(s, passcode);
        assertEquals("Enter email", text(s, TITLE));
        ((EditText) s.findViewById(R.id.mobile_fragment_parental_control_passcode_email_et)).setText(email);
        tap(s, R.id.mobile_fragment_parental_control_passcode_submit_tv);
        // Submitting sends the choice to the server, so the change of fragment is awaited.
        waitFor(() -> shown(s) instanceof ParentalControlFragment);
    }

    private JsonObject pc() {
        // The server's parental-control record for this device's uuid; these tests read its
        // enabled, passcode, contactEmail, rate and allowed fields.
        return server.state().parentalControl(uuid());
    }

    /** J2: turn it on with a passcode, enter it again later, change it, turn it off and on again. */
    @Test
    public void turnOnCheckAndChangePasscode() {
        SettingActivity s = openParentalControl(openSettings());
        turnOn(s, "123456", "parent@example.com");
        assertEquals(1, pc().get("enabled").getAsInt());
        assertEquals("123456", pc().get("passcode").getAsString());
        assertEquals("parent@example.com", pc().get("contactEmail").getAsString());
        // The contact e-mail label is filled in asynchronously, hence the wait.
        waitFor(() -> "parent@example.com".equals(text(s, R.id.fragment_mobile_parental_control_contact_email_text)));

        // Back leaves settings; the second visit asks for the passcode first because parental
        // control is now on.
        s.onBackPressed();
        tapTag(main, "settings");
        SettingActivity again = openParentalControl(follow(main));
        waitFor(() -> shown(again) instanceof ParentalControlPasscodeFragment);
        assertEquals("Enter the passcode to open parental control", text(again, TITLE));
        enterPasscode(again, "123456");
        waitFor(() -> shown(again) instanceof ParentalControlFragment);

        // Changing the passcode takes the current one, then a new one created and confirmed like
        // the first.
        tap(again, R.id.fragment_mobile_parental_control_change_passcode_textview);
        assertEquals("Enter the current passcode", text(again, TITLE));
        enterPasscode(again, "123456");
        waitFor(() -> "Create a 6-digit passcode".equals(text(again, TITLE)));
        enterPasscode(again, "654321");
        enterPasscode(again, "654321");
        waitFor(() -> "654321".equals(pc().get("passcode").getAsString()));
        waitFor(() -> shown(again) instanceof ParentalControlFragment);

        // The switch must show as on before the tap, so that the tap turns it off.
        waitFor(() -> ((Switch) again.findViewById(R.id.fragment_mobile_parental_control_switch)).isChecked());
        tap(again, R.id.fragment_mobile_parental_control_switch);
        waitFor(() -> pc().get("enabled").getAsInt() == 0);
        // Turning it on again only asks for the existing passcode; no new one is created.
        tap(again, R.id.fragment_mobile_parental_control_switch);
        assertEquals("Please enter the passcode", text(again, TITLE));
        enterPasscode(again, "654321");
        waitFor(() -> pc().get("enabled").getAsInt() == 1);
        waitFor(() -> shown(again) instanceof ParentalControlFragment);
        // The current passcode is also kept on the device under the parentalControlCode
        // preference.
        assertEquals("654321", CommonUtils.getPrefString(again, "parentalControlCode", ""));
    }

    /** J2 errors: a wrong passcode (4032), a confirmation that differs, a bad e-mail; the forgotten passcode by mail. */
    @Test
    public void wrongPasscodeAndForgottenPasscode() {
        SettingActivity s = openParentalControl(openSettings());
        tap(s, R.id.fragment_mobile_parental_control_switch);
        // 111111 then 222222 differ, so the confirm step shows the error; 111111 entered again
        // matches and passes.
        enterPasscode(s, "111111");
        enterPasscode(s, "222222");
        assertEquals("Wrong passcode", text(s, TITLE));
        enterPasscode(s, "111111");
        // Submitting with the e-mail still empty only changes the prompt.
        tap(s, R.id.mobile_fragment_parental_control_passcode_submit_tv);
        assertEquals("Please enter your email", text(s, TITLE));
        ((EditText) s.findViewById(R.id.mobile_fragment_parental_control_passcode_email_et)).setText("parent@");
        tap(s, R.id.mobile_fragment_parental_control_passcode_submit_tv);
        // A malformed e-mail is caught on the screen, so enabled stays 0 on the server.
        assertEquals("Wrong email format", text(s, TITLE));
        assertEquals(0, pc().get("enabled").getAsInt());
        ((EditText) s.findViewById(R.id.mobile_fragment_parental_control_passcode_email_et)).setText("parent@example.com");
        tap(s, R.id.mobile_fragment_parental_control_passcode_submit_tv);
        waitFor(() -> "111111".equals(pc().get("passcode").getAsString()));
        waitFor(() -> shown(s) instanceof ParentalControlFragment);

        s.onBackPressed();
        tapTag(main, "settings");
        SettingActivity again = openParentalControl(follow(main));
        waitFor(() -> shown(again) instanceof ParentalControlPasscodeFragment);
        // Counting passcode checks before entry makes the wait end on exactly the one check this
        // wrong passcode sends to the server.
        int checks = count("POST /api/v1/parental-control/passcode");
        enterPasscode(again, "999999");
        waitFor(() -> count("POST /api/v1/parental-control/passcode") == checks + 1);
        waitFor(() -> "Wrong passcode".equals(text(again, TITLE)));
        // The concatenation is empty only when both the first and the last digit field were
        // cleared after the failure.
        assertEquals("", text(again, DIGITS[0]) + text(again, DIGITS[5]));
        assertTrue(shown(again) instanceof ParentalControlPasscodeFragment);

        // Confirming the forgot-passcode dialog makes the server mail the stored passcode to the
        // contact address, and the dialog then closes.
        tap(again, R.id.mobile_fragment_parental_control_passcode_forget_password_tv);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        tap(reset.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> server.lastMailTo("parent@example.com") != null);
        assertTrue(server.lastMailTo("parent@example.com").body.contains("111111"));
        waitFor(() -> !reset.isShowing());
    }

    /** J3: a rating, then the A-Z list of suitable channels; one is taken off and put back, another taken off; the main screen reloads. */
    @Test
    public void allowedChannelsAndReloadOnReturn() throws Exception {
        main = (MainActivity) startApp();
        tapTag(main, "tv");
        signInstalledApp();
        tapTag(main, "settings");
        SettingActivity s = openParentalControl(follow(main));
        turnOn(s, "123456", "parent@example.com");
        tap(s, R.id.fragment_mobile_parental_control_children_layout);
        waitFor(() -> shown(s) instanceof ParentalControlEditFragment);
        RecyclerView list = s.findViewById(R.id.mobile_fragment_parental_control_edit_channels_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, pc().get("rate").getAsInt());
        // Lets 100 ms of delayed main-looper work run before the index letters are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Index letters come from channel names, so Kids Corner and Music Hits give K and M.
        assertArrayEquals(new String[]{"A", "K", "M", "T"}, ((AlphabetChannelAdapter) list.getAdapter()).getSections());
        assertEquals(View.VISIBLE, s.findViewById(R.id.mobile_layout_parental_control_edit_channel_row_layout_alphabet_textview).getVisibility());

        tap(cell(list, "Kids Corner"));
        // has("allowed") is needed: without the field, allowed() returns "null", which lacks "102"
        // and would end the wait too early.
        waitFor(() -> pc().has("allowed") && !allowed().contains("102"));
        tap(cell(list, "Kids Corner"));
        waitFor(() -> allowed().contains("102"));
        tap(cell(list, "Music Hits"));
        waitFor(() -> !allowed().contains("104"));
        // A channel taken off shows the cell's second child.
        assertEquals(View.VISIBLE, ((View) cell(list, "Music Hits").getChildAt(1)).getVisibility());
        // Kids Corner is taken off elsewhere meanwhile, so taking it off here is refused: the screen
        // says so and loads the list again.
        int loads = count("POST /api/v1/playlist/suitable");
        elsewhere("DELETE", "102");
        tap(cell(list, "Kids Corner"));
        waitFor(() -> count("POST /api/v1/playlist/suitable") == loads + 1);
        assertEquals(s.getString(R.string.an_error_occured_try_again), ShadowToast.getTextOfLatestToast());
        // Puts 102 back on the server, so the screen's stale state does not carry into the rest of
        // the test.
        elsewhere("PUT", "102");

        tap(s, R.id.mobile_fragment_parental_control_edit_channels_done_text);
        waitFor(() -> shown(s) instanceof ParentalControlFragment);
        RecyclerView allowedList = s.findViewById(R.id.fragment_mobile_parental_control_allowed_channels_recyclerview);
        waitFor(() -> allowedList.getAdapter() != null && allowedList.getAdapter().getItemCount() == 3);

        // Registered only around the return to the main screen, so count sees only the reload that
        // return triggers.
        Reloads reloads = new Reloads();
        EventBus.getDefault().register(reloads);
        s.onBackPressed();
        // Hands the finished SettingActivity's result to MainActivity and resumes it, which is
        // where the reload event is posted.
        returnTo(main, s, SettingActivity.class);
        EventBus.getDefault().unregister(reloads);
        assertEquals(1, reloads.count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of delayed work the main screen's preview panel is expanded.
        assertTrue(((ExpandableLayout) main.findViewById(R.id.expandable_left_extra_preview)).isExpanded());
    }

    /** Counts the main screen's call to its channel menus to reload. */
    public static class Reloads {
        int count;

        @Subscribe
        public void on(TitleBuilder event) {
            // Other titles posted on the bus are ignored, so count holds only the channel-menu
            // reloads.
            if ("expand_top_bottom_menu_and_reload".equals(event.getTitle())) count++;
        }
    }

    /** The same owner changes an allowed channel through the API, as another of its screens would. */
    private void elsewhere(String method, String channelId) throws Exception {
        // Plain HTTP to the server, bypassing the app; the uuid header selects this device's
        // record, and any answer but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/parental-control/allowed-channel/" + channelId).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("uuid", uuid());
        assertEquals(200, c.getResponseCode());
    }

    private String allowed() {
        // JSON text of the allowed field, so callers test for a channel id as a substring; an
        // absent field gives "null".
        return String.valueOf(pc().get("allowed"));
    }

    private static RelativeLayout cell(RecyclerView list, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Only rows the RecyclerView has bound can match; the first match's parent is taken as the
        // row layout, and with no match get(0) throws.
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (RelativeLayout) found.get(0).getParent();
    }

    private int count(String request) {
        // Counts exact matches on the "METHOD path" strings of the server's request log.
        int n = 0;
        for (String r : server.requests()) if (r.equals(request)) n++;
        return n;
    }
}
