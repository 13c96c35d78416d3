/*
 * Plays through the radio screen with a real RadioNotificationService built by Robolectric, whose
 * binder is handed to the app in place of the system's. Media info is registered for six station
 * URLs so ShadowMediaPlayer can prepare them without any network. The test opens RadioFragment
 * with an EventBus event, taps its controls, moves the looper clock with play(), and checks the
 * fragment's text, the service's mediaPlayer and the foreground notification's title and actions.
 * Call states are set on the shadow TelephonyManager, and leaving for another tab must release the
 * player and stop the service.
 */
package oona.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.oonatv.mobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.radio.RadioFragment;
import oona.mobile.fragment.radio.RadioNotificationService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RadioTest extends SettingsFlow {
    private RadioFragment radio;

    /**
     * Reads a TextView inside the radio fragment's view, as an overload beside SettingsFlow's
     * shown(SettingActivity).
     */
    private String shown(int id) {
        return ((TextView) radio.getView().findViewById(id)).getText().toString();
    }

    private void tapRadio(int id) {
        tap(radio.getView().findViewById(id));
    }

    /**
     * Moves the main looper's clock, running delayed tasks such as the 100 ms media preparation
     * registered below, so 1000 ms is enough for a station to start.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Notification notification(RadioNotificationService service) {
        // The notification most recently passed to startForeground by the service.
        return shadowOf(service).getLastForegroundNotification();
    }

    /** The notification buttons' intents: each starts the service with its action. */
    private static String actions(RadioNotificationService service) {
        List<String> list = new ArrayList<>();
        for (Notification.Action a : notification(service).actions) {
            // The intent saved in each button's PendingIntent; the assert makes every button
            // target the service itself.
            Intent i = shadowOf(a.actionIntent).getSavedIntent();
            assertEquals(RadioNotificationService.class.getName(), i.getComponent().getClassName());
            list.add(i.getAction());
        }
        // List.toString gives the "[A, B, C]" form the asserts compare against.
        return list.toString();
    }

    /** I1: the "radio" key opens the stations; play, pause, next, previous, the notification, a call (resuming only what it paused), stop on leaving. */
    @Test
    public void radioStations() {
        main = (MainActivity) startApp();
        // The system's part: it runs the service the fragment binds, and the station hosts answer (nothing is fetched).
        ServiceController<RadioNotificationService> controller = Robolectric.buildService(RadioNotificationService.class).create();
        RadioNotificationService service = controller.get();
        // Every bind to this component receives the service's own binder, so the fragment talks to
        // the instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioNotificationService.class), service.onBind(null));
        for (int i = 1; i <= 6; i++) {
            // Each station gets a one-hour duration (3,600,000 ms) and a 100 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stm2.rthk.hk/radio" + i), new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
        }

        // Opens the radio fragment in the left content container; executePendingTransactions
        // commits it so findFragmentById finds it.
        EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("radio"));
        main.getSupportFragmentManager().executePendingTransactions();
        radio = (RadioFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
        // Play tapped as the screen shows, before the service has connected, is let be; the station starts once it connects.
        tapRadio(R.id.mobile_media_controller_play_imageview);
        play(1000);
        assertEquals("RTHK1", shown(R.id.fragment_radio_description_textview));
        assertEquals("Radio Status: Playing", shown(R.id.fragment_radio_status_textview));
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("RTHK1", notification(service).extras.getString(Notification.EXTRA_TITLE));
        // While playing, the middle button is pause; once paused it becomes play.
        assertEquals("[RADIO_ACTION_PREVIOUS, RADIO_ACTION_PAUSE, RADIO_ACTION_NEXT]", actions(service));

        tapRadio(R.id.mobile_media_controller_pause_imageview);
        assertEquals("Radio Status: On Pause", shown(R.id.fragment_radio_status_textview));
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals("[RADIO_ACTION_PREVIOUS, RADIO_ACTION_PLAY, RADIO_ACTION_NEXT]", actions(service));
        tapRadio(R.id.mobile_media_controller_play_imageview);
        assertTrue(service.mediaPlayer.isPlaying());

        tapRadio(R.id.mobile_media_controller_nextvideo);
        play(1000);
        assertEquals("RTHK2", shown(R.id.fragment_radio_description_textview));
        assertEquals("RTHK2", notification(service).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(service.mediaPlayer.isPlaying());
        tapRadio(R.id.mobile_media_controller_prevvideo);
        play(1000);
        assertEquals("RTHK1", shown(R.id.fragment_radio_description_textview));
        // Previous is disabled on the first station.
        assertFalse(radio.getView().findViewById(R.id.mobile_media_controller_prevvideo).isEnabled());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback and idle resumes it, because the call caused the pause.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(service.mediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(service.mediaPlayer.isPlaying());
        tapRadio(R.id.mobile_media_controller_pause_imageview);
        // Both call states are set before one idle; a station the user had paused stays paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse("paused before the call, it stays paused", service.mediaPlayer.isPlaying());

        // After leaving for the games tab and 300 ms of delayed work, the service has let go of
        // its player and stopped itself.
        tapTag(main, "games");
        play(300);
        assertEquals(null, service.mediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
