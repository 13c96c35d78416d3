/*
 * Drives the main screen of a started app with Robolectric in an 800×450 dp landscape
 * configuration and checks what each gesture, left and right menu item, edge strip and the back
 * key opens. openPlayer starts the app and fills the three fields the helpers share, so every test
 * that touches the gesture layer calls it first. The geo-block test sets only main and leftMenu,
 * so it uses menu clicks alone. Touches are built by hand with MotionEvent.obtain and fed to the
 * gesture layout. settle then runs the main looper's clock on, so animations and posted work
 * finish before each assertion.
 */
package oona.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import java.time.Duration;
import java.util.Arrays;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.mobile.activity.ExplainerVideoActivity;
import oona.mobile.activity.InviteToWinActivity;
import oona.mobile.activity.LoginActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SettingActivity;
import oona.mobile.fragment.SearchFragment;
import oona.mobile.fragment.explore.ExploreFragment;
import oona.mobile.fragment.game.Html5GameSelectFragment;
import oona.mobile.fragment.menu.LeftMenuView;
import oona.mobile.fragment.tcoin.TCoinTopFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The main screen's own controls (gestures, menus, strips, back key). */
@Config(qualifiers = "w800dp-h450dp-land")
public class MainScreenJobsTest extends StartJobs {
    /**
     * Set by openPlayer, or by the geo-block test without gestures; they are null until then, so a
     * helper called first fails with a NullPointerException.
     */
    private MainActivity main;
    private View gestures;
    private LeftMenuView leftMenu;

    /** Starts the app, picks TV in the left menu and taps the player: nothing covers it then. */
    private void openPlayer() {
        main = (MainActivity) startApp();
        gestures = main.findViewById(R.id.gesture_layout);
        leftMenu = main.findViewById(R.id.left_menu);
        menuItem("tv");
        tap();
        // Guards the starting state: if this tap stopped closing the left menu, every later
        // gesture check would begin with the player covered.
        assertFalse(leftMenu.getExpandableLayoutLeft().isExpanded());
    }

    private void menuItem(String name) {
        // findViewWithTag returns null for an unknown tag, so a misspelt item name ends in a
        // NullPointerException here rather than in a failed assertion.
        leftMenu.findViewWithTag(name).performClick();
        // 400 ms of looper time, in 50 ms steps, lets the menu's expand animation and any fragment
        // transaction complete.
        settle(400);
    }

    private boolean expanded(int id) {
        return ((ExpandableLayout) main.findViewById(id)).isExpanded();
    }

    private Fragment leftContent() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
    }

    private void touch(int action, long down, long at, float x, float y) {
        // The last argument is the meta state. Every event of one gesture carries the same down
        // time as its ACTION_DOWN, so the view treats the moves and the up as a single gesture.
        gestures.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** A finger drag in six steps of 20 ms, the screen laid out between them. */
    private void swipe(float x1, float y1, float x2, float y2) {
        // The down comes at t, the moves at t+20 to t+120 and the up at t+140. The 20 ms idle
        // after each move lets work posted between moves run as it would between real touch
        // samples.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x1, y1);
        for (int i = 1; i <= 6; i++) {
            // Each step adds a sixth of the distance in float arithmetic. For swipe(400, 350, 400,
            // 100) the y values run 308.3, 266.7, 225, 183.3, 141.7, 100, so the last move lands
            // exactly on the end point.
            touch(MotionEvent.ACTION_MOVE, t, t + 20 * i, x1 + (x2 - x1) * i / 6, y1 + (y2 - y1) * i / 6);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(MotionEvent.ACTION_UP, t, t + 140, x2, y2);
        settle(400);
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        // A 30 ms press at (400, 200), well inside the screen and away from the edge strips that
        // the volume and brightness test drags.
        touch(MotionEvent.ACTION_DOWN, t, t, 400, 200);
        touch(MotionEvent.ACTION_UP, t, t + 30, 400, 200);
        settle(400);
    }

    private boolean channelListShown() {
        // Both must hold. The preview alone, or an expanded left panel alone as after a panel
        // item, does not count as the channel list.
        return main.isPreviewShowing() && leftMenu.getExpandableLayoutLeft().isExpanded();
    }

    @Test
    public void gesturesOpenChannelListBarsMenusAndControllers() {
        openPlayer();
        long t = SystemClock.uptimeMillis();
        // Two 30 ms taps at the same point, 100 ms apart, are sent with no looper time between
        // them; the settle comes only after both.
        touch(MotionEvent.ACTION_DOWN, t, t, 400, 300);
        touch(MotionEvent.ACTION_UP, t, t + 30, 400, 300);
        touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, 400, 300);
        touch(MotionEvent.ACTION_UP, t + 100, t + 130, 400, 300);
        settle(400);
        assertTrue("double tap", channelListShown());
        tap();
        // A single tap on the player closes the list again.
        assertFalse(main.isPreviewShowing());

        // A 250-unit upward drag from the lower part of the screen opens the same channel list as
        // the double tap.
        swipe(400, 350, 400, 100);
        assertTrue("swipe up", channelListShown());
        tap();

        // Starting at y = 20, at the top edge, a downward drag must expand the top bar exactly to
        // 1 and show the slide-up hint.
        swipe(400, 20, 400, 400);
        assertEquals("swipe down", 1f, ((ExpandableLayout) main.findViewById(R.id.demo_controller_top_bar)).getExpansion(), 0f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.slide_up_to_close_tv).getVisibility());
        tap();

        // A drag to the right across the middle opens both halves of the left menu.
        swipe(100, 200, 700, 200);
        assertTrue("swipe right", leftMenu.getExpandableLayoutLeft().isExpanded() && leftMenu.getExpandableLayoutRight().isExpanded());
        tap();

        // This drag goes 500 to the left and 250 up at once. It must open neither the right menu
        // nor the channel list, unlike the purely horizontal drag below.
        swipe(700, 350, 200, 100);
        assertFalse("diagonal fling", expanded(R.id.demo_right_menu) || channelListShown());

        // The same leftward length with no vertical movement opens the right menu, and a tap
        // closes it again.
        swipe(700, 200, 200, 200);
        assertTrue("swipe left", expanded(R.id.demo_right_menu));
        tap();
        assertFalse(expanded(R.id.demo_right_menu));

        // With nothing open, a tap brings up the controllers: the bottom bar, both strips and at
        // least part of the top bar.
        tap();
        assertTrue(expanded(R.id.demo_controller_bottom) && expanded(R.id.brightness_controller) && expanded(R.id.volume_controller));
        assertTrue(((ExpandableLayout) main.findViewById(R.id.demo_controller_top_bar)).getExpansion() > 0);
    }

    @Test
    public void leftMenuItemsOpenWhatTheyAreRoutedTo() {
        openPlayer();
        // Each pair is a left-menu tag and the fragment class that must then fill the left content
        // container. Each of these items also expands the extra left panel.
        Object[][] panels = {{"tcoins", TCoinTopFragment.class}, {"xplore", ExploreFragment.class},
                {"search", SearchFragment.class}, {"games", Html5GameSelectFragment.class}};
        for (Object[] p : panels) {
            menuItem((String) p[0]);
            assertTrue(p[0] + ": " + leftContent(), ((Class<?>) p[1]).isInstance(leftContent()));
            assertTrue(expanded(R.id.expandable_left_extra));
        }
        // The channel entries leave the left content container empty and show the channel list
        // instead.
        for (String channels : Arrays.asList("home", "music", "tv")) {
            menuItem(channels);
            assertNull(channels, leftContent());
            assertTrue(channels, channelListShown());
        }
        // getNextStartedActivity removes the intent it returns from the shadow's queue. Each check
        // below therefore sees the activity started by the click just before it.
        ShadowActivity shadow = shadowOf(main);
        menuItem("sponsor");
        Intent sponsor = shadow.getNextStartedActivity();
        assertEquals(InviteToWinActivity.class.getName(), sponsor.getComponent().getClassName());
        assertEquals("show_sponsor_dialog", sponsor.getStringExtra("action"));
        // The header area at the top of the left menu opens the sign-in screen.
        leftMenu.getFlTop().performClick();
        settle(400);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menuItem("settings");
        // Settings is started for a result, so it is read from the for-result queue together with
        // its request code.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(7086, settings.requestCode);
        menuItem("exit");
        // The exit item finishes the main activity itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void geoBlockedDeviceGetsMessageInsteadOfChannels() {
        // The flag is put into the server's settings before the app starts, so it is in place when
        // the app registers.
        server.state().settings().addProperty("geoBlock", 1);
        main = (MainActivity) startApp();
        leftMenu = main.findViewById(R.id.left_menu);
        for (String blocked : Arrays.asList("tv", "home")) {
            menuItem(blocked);
            // Each blocked entry must show a dialog with the country message. After the dialog is
            // dismissed, the preview must still be off.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This content is not available in your country"));
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(blocked, main.isPreviewShowing());
        }
        // Music is not covered by the flag, and its channel list opens as usual.
        menuItem("music");
        assertTrue(channelListShown());
    }

    @Test
    public void rightMenuItemsOpenWhatTheyAreRoutedTo() {
        openPlayer();
        ShadowActivity shadow = shadowOf(main);
        // The right menu view is looked up once and reused after each reopening swipe.
        View rightMenu = main.findViewById(R.id.demo_right_menu);
        // A leftward swipe across the middle opens the right menu before each item. click then
        // finds the item by its visible text.
        swipe(700, 200, 200, 200);
        click(rightMenu, main.getString(R.string.right_menu_refer));
        settle(300);
        Intent refer = shadow.getNextStartedActivity();
        assertEquals(InviteToWinActivity.class.getName(), refer.getComponent().getClassName());
        // Opening the referral screen also collapses the right menu.
        assertFalse(expanded(R.id.demo_right_menu));

        swipe(700, 200, 200, 200);
        click(rightMenu, main.getString(R.string.right_menu_screen_shot));
        settle(300);
        Intent snap = shadow.getNextStartedActivity();
        assertEquals(ExplainerVideoActivity.class.getName(), snap.getComponent().getClassName());
        assertEquals("android.resource://com.oonatv.mobile/raw/promo_snap", snap.getStringExtra("video_path"));

        swipe(700, 200, 200, 200);
        click(rightMenu, main.getString(R.string.right_menu_share));
        settle(300);
        // The share item asks for the storage write permission, and the test only checks that it
        // was requested.
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        tap();
        swipe(700, 200, 200, 200);
        click(rightMenu, main.getString(R.string.right_menu_tcoins));
        settle(300);
        // The T-coin item of the right menu switches the left menu as well: its content and its
        // selected item both become T-coins.
        assertTrue(leftContent() instanceof TCoinTopFragment);
        assertEquals("tcoins", leftMenu.getSelectedItemName());
    }

    @Test
    public void stripsSetBrightnessAndVolumeAndBackEndsTheApp() {
        // Brightness starts at 100 in system settings, so the strip's result can be checked as an
        // absolute value.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        openPlayer();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // This extra tap shows the controllers, whose strips lie along the left and right edges.
        tap();
        // A 90-unit upward drag on the right edge raises the music stream by six steps.
        swipe(790, 300, 790, 210);
        assertEquals(volume + 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A 120-unit upward drag on the left edge takes brightness from 100 to 160 on the 0–255
        // system scale. The label shows this as a whole percent rounded down: 16000 / 255 = 62.7,
        // hence "62%".
        swipe(10, 320, 10, 200);
        assertEquals(160, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals("62%", ((TextView) main.findViewById(R.id.tv_brightness_text)).getText().toString());

        // Back is sent as a down and up pair. With the player uncovered it ends the process, which
        // ShadowProcess records for the pid instead of killing the test JVM.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
