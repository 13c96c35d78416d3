/*
 * Drives the whole app under Robolectric, from startApp or from a splash screen opened by a link,
 * and checks display ads, video ads and their rewards, deep links and push messages. Each check
 * looks at the test server's request log and state, the views on screen and the app's own points
 * store. Time moves only when a test lets the main looper idle. idleFor and waitWhileTimePasses
 * advance that clock in fixed steps, while waitFor repeats a condition until it holds. The helpers
 * tap, shows, openGame, videoAd and gameAdSlot reach into the view tree by resource id, and play
 * and startFromLink start playback the ways a user does.
 */
package oona.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.view.BaseVideoView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import oona.AppTest;
import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SplashActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.brightcove.VideoPlayerFragment;
import oona.tv.api.Channel;
import oona.tv.service.MyFirebaseMessagingService;
import oona.tv.util.CommonUtils;
import oona.tv.util.EpisodeQueue;
import oona.tv.util.PointsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Display ads, video ads with their reward, crash reports, deep links and push messages, from the launcher on. */
public class AdsTest extends AppTest {

    /**
     * Runs the main looper's clock forward by whole seconds, so the app's timers and delayed posts
     * come due without any real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the condition while the app's clock runs on, five seconds a poll. */
    private static void waitWhileTimePasses(BooleanSupplier condition) {
        // The clock moves before each check, so a state that arrives 30 s later is seen on the
        // sixth poll at the latest.
        waitFor(() -> {
            idleFor(5);
            return condition.getAsBoolean();
        });
    }

    /** A short touch, as a finger tapping the view. */
    private static void tap(View v) {
        // Both events share the down time t and the same point (5, 5) inside the view. The up
        // event comes 10 ms later, well short of a long press, so it reads as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Whether a shown TextView under the view holds the text. */
    private static boolean shows(View v, String text) {
        // isShown is false when the view or any ancestor is hidden or detached, so text inside a
        // collapsed message does not count. The walk is depth-first and stops at the first match,
        // and contains makes it a partial match.
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private int balance() {
        // The server's balance for this device, keyed by the UUID the app creates or reuses;
        // PointsManager holds the app's own copy of the balance.
        return server.state().balance(CommonUtils.getOrCreateUuid(app));
    }

    /** Taps the game at the position in the games panel that the main screen opens with. */
    private static void openGame(Activity main, int position) {
        RecyclerView games = main.findViewById(R.id.html5game_content);
        // Waits until the adapter holds more items than the position, otherwise there would be no
        // view holder to click.
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > position);
        // A measure and layout pass makes the RecyclerView bind its holders; without it
        // findViewHolderForAdapterPosition finds nothing.
        games.measure(2000, 1000);
        games.layout(0, 0, 2000, 1000);
        games.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, such as the switch to the game screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad fragment that plays in the ad container, while it is attached. */
    private static Fragment videoAd(Activity main) {
        // Returns null once the ad ends and its fragment is removed, which the tests treat as the
        // end of the ad.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.videoAdContainer);
    }

    private static ViewGroup gameAdSlot(Activity main) {
        // The game screen's display-ad slot, found inside its ad group; it has no children until a
        // banner is placed in it.
        return main.findViewById(R.id.game_ad_group).findViewById(R.id.displayad_container);
    }

    @Test
    public void gameBannerOpensTheVideoAdThatEarnsItsReward() {
        Activity main = startApp();
        openGame(main, 0);
        ViewGroup slot = gameAdSlot(main);
        // The banner follows the game's display-ads request, so the clock must run on before it
        // appears.
        waitWhileTimePasses(() -> slot.getChildCount() > 0);
        assertTrue(server.requests().contains("POST /api/v1/game/1/display-ads"));

        // The tap starts the video ad from VAST 3. The reward is then checked as a message on
        // screen, as 100 on the server's balance and as 100 in PointsManager.
        tap(slot);
        // The reward's message collapses after 5 s, so time runs on a second a poll to see it.
        waitFor(() -> {
            idleFor(1);
            return shows(main.getWindow().getDecorView(), "Game ad watched");
        });
        assertEquals(100, balance());
        assertTrue(server.requests().contains("GET /vast/3"));
        assertTrue(server.requests().contains("POST /api/v1/points/request-reward/display-ad-engagement-complete-view"));
        // After the reward, both the ad container view and its fragment are gone.
        assertNull(main.findViewById(R.id.videoAdContainer));
        assertNull(videoAd(main));
        assertEquals(100, PointsManager.of(app).getPointsBalance());
    }

    @Test
    public void videoAdNetworksWithoutAnAdEndTheEngagementUnrewarded() {
        Activity main = startApp();
        // The second game's banner leads to ad networks that have no ad to give.
        openGame(main, 1);
        ViewGroup slot = gameAdSlot(main);
        waitWhileTimePasses(() -> slot.getChildCount() > 0);
        tap(slot);
        // One second lets the work the tap started begin before the request log is watched.
        idleFor(1);
        waitFor(() -> server.requests().contains("GET /no-ad.xml") && main.findViewById(R.id.videoAdContainer) == null);
        // An empty slot, no reward request and a balance still at 0 together show the engagement
        // ended without pay.
        assertEquals(0, slot.getChildCount());
        assertFalse(server.requests().contains("POST /api/v1/points/request-reward/display-ad-engagement-complete-view"));
        assertEquals(0, balance());
        // SpotX's entry names no channel: its handler reports the failure and moves on.
        assertTrue(Crashlytics.getLoggedExceptions().stream()
                .anyMatch(e -> Arrays.toString(e.getStackTrace()).contains("SpotxAdHandler.loadAd")));
    }

    /** Plays the channel as its preview's tap does. */
    private void play(String channelId) {
        // Builds the Channel from JSON as the API shapes it, with a preview whose stream URL
        // points to /media/ch<id>.m3u8 on the test server.
        Channel channel = new Gson().fromJson("{\"id\":\"" + channelId + "\",\"preview\":{\"channelId\":\"" + channelId
                + "\",\"streamingUrl\":\"" + server.baseUrl() + "/media/ch" + channelId + ".m3u8\",\"deliveryType\":\"hls\"}}", Channel.class);
        // The preview_clicked event goes out on the default EventBus, as the tap on a preview
        // would send it.
        EventBus.getDefault().post(ContentBuilder.create("preview_clicked").setInfo(channel));
        // Playback has begun once the app asks for the channel's streaming info.
        waitFor(() -> server.requests().contains("POST /api/v1/channel/" + channelId + "/streaming-info"));
    }

    @Test
    public void playerBannerLeftAloneIsReportedIgnored() {
        Activity main = startApp();
        play("101");
        // Player banners go to the display-ad slot inside the right banner container, not the
        // game's slot.
        ViewGroup slot = main.findViewById(R.id.right_banner_container).findViewById(R.id.displayad_container);
        waitWhileTimePasses(() -> slot.getChildCount() > 0);
        assertTrue(server.requests().contains("POST /api/v1/channel/101/display-ads"));

        // No tap is made, so after its time on screen the banner is reported as ignored; the slot
        // then empties and no points are paid.
        waitWhileTimePasses(() -> server.requests().contains("POST /api/v1/points/request-reward/display-ad-ignored"));
        assertEquals(0, slot.getChildCount());
        assertEquals(0, balance());
    }

    @Test
    public void playerWithoutAnAdAsksAgainAtTheNextPod() {
        Activity main = startApp();
        play("106");
        String adRequest = "POST /api/v1/channel/106/display-ads";
        // Channel 106's requests bring no banner. The wait ends only when exactly two requests are
        // in the log, and the slot has stayed empty through both.
        waitWhileTimePasses(() -> server.requests().stream().filter(adRequest::equals).count() == 2);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.right_banner_container).findViewById(R.id.displayad_container)).getChildCount());
    }

    @Test
    public void streamHoldsForItsPreRollAndEachMidRoll() {
        Activity main = startApp();
        play("102");
        BaseVideoView video = main.findViewById(R.id.brightcove_player_view);
        // The pre-roll comes from VAST 5 and plays in the ad fragment, and the stream must not
        // play while that fragment is attached.
        waitFor(() -> server.requests().contains("GET /vast/5") && videoAd(main) != null);
        assertFalse(video.isPlaying());
        // Once the ad fragment is gone, the stream plays again and the ad container view itself
        // has been removed.
        waitWhileTimePasses(() -> videoAd(main) == null);
        assertTrue(video.isPlaying());
        assertNull(main.findViewById(R.id.videoAdContainer));
        // The mid-roll comes after 60 s of the stream, then the stream goes on.
        waitWhileTimePasses(() -> server.requests().contains("GET /vast/6"));
        // The mid-roll from VAST 6 pauses the stream in the same way as the pre-roll.
        assertFalse(video.isPlaying());
        waitWhileTimePasses(() -> videoAd(main) == null);
        assertTrue(video.isPlaying());
    }

    @Test
    public void channelListShowsTapToReturnAndATapReturns() {
        Activity main = startApp();
        // The tv menu item opens the channel list, which hides the ad group and shows the
        // tap-to-return hint.
        EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("tv"));
        idleFor(1);
        View hint = main.findViewById(R.id.tap_to_return);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_group).getVisibility());

        // A tap on the gesture layout reverses both: the hint goes and the ad group comes back.
        tap(main.findViewById(R.id.gesture_layout));
        idleFor(1);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_group).getVisibility());
    }

    /** Starts the app from a link, as the system does when the user opens one. */
    private Activity startFromLink(String link) {
        // The link travels as the intent's data, and setClass sends the intent straight to
        // SplashActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SplashActivity.class);
        // setup takes the splash through the normal launch steps up to resumed and visible.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        waitFor(() -> server.requests().contains("POST /api/v1/register-device"));
        // Device registration must have been requested first. The splash video is then ended by
        // calling its completion listener through the shadow, after which the splash starts its
        // next activity.
        shadowOf((android.widget.VideoView) splash.findViewById(R.id.splash_video_view)).getOnCompletionListener().onCompletion(null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    @Test
    public void dynamicLinkPlaysTheLinkedChannel() {
        // An https link whose path is /channel/102 is enough to open channel 102.
        MainActivity main = (MainActivity) startFromLink("https://app.example/channel/102");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.brightcove_player) instanceof VideoPlayerFragment);
        assertTrue(server.requests().contains("POST /api/v1/channel/102/streaming-info"));
        // currentPreview is static, so the wait lasts until it holds this channel's stream URL and
        // not a value left from earlier.
        waitFor(() -> VideoPlayerFragment.currentPreview != null
                && VideoPlayerFragment.currentPreview.getStreamingUrl().endsWith("/media/ch102.m3u8"));
        // EpisodeQueue is a singleton, and its channel id follows the linked channel.
        assertEquals("102", EpisodeQueue.getInstance().getChannelId());
    }

    @Test
    public void linkToAnUnknownChannelPlaysNothing() {
        // The custom-scheme link names channel 999. The app asks for its streaming info, but no
        // player fragment appears.
        MainActivity main = (MainActivity) startFromLink("oonatv://channel/999");
        waitFor(() -> server.requests().contains("POST /api/v1/channel/999/streaming-info"));
        idleFor(1);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.brightcove_player));
    }

    private static RemoteMessage push(String... kv) {
        // Arguments are read in pairs as key, value, key, value. An odd count throws
        // ArrayIndexOutOfBoundsException when the last key has no value.
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(b);
    }

    @Test
    public void pushMessagesRewardCountAndQueueANotice() {
        Activity main = startApp();
        // setupService creates the service so that onMessageReceived can be called directly in the
        // test.
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // One message carries both a reward, whose text is shown, and a balance of 1550, which the
        // app stores as given.
        fcm.onMessageReceived(push("reward", "{\"points\":50,\"message\":\"Bonus from us\",\"type\":\"push\"}",
                "points", "{\"balance\":1550}"));
        idleFor(1);
        assertTrue(shows(main.getWindow().getDecorView(), "Bonus from us"));
        assertEquals(1550, PointsManager.of(app).getPointsBalance());

        // A message with notification keys adds one to the unread count.
        fcm.onMessageReceived(push("gcm.n.e", "1", "gcm.n.title", "News", "gcm.n.body", "Something new"));
        assertEquals(1, fcm.getUnreadCount(app));

        // A notice message is shown by the next MainActivity to start, inside its notice layout.
        fcm.onMessageReceived(push("noticeId", "n9", "imageUrl", server.baseUrl() + "/img/n1.png", "action", "oonatv://bids"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> next.findViewById(R.id.noticeLayout) != null && next.findViewById(R.id.noticeLayout).isShown());

        // A message is notified and opens its channel through the app's link; a notification shows
        // that entry of the server's list.
        fcm.onMessageReceived(push("messages", "Live now on Kids Corner", "channelId", "102"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // get(0) is the notification from the message above, the first one posted in this test.
        Notification message = notifications.getAllNotifications().get(0);
        assertEquals("Live now on Kids Corner", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals("oonatv://channel/102", open.getDataString());
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // A notificationId alone makes the app fetch that notification from the server and post it
        // as the second notification.
        fcm.onMessageReceived(push("notificationId", "n2"));
        waitFor(() -> notifications.size() == 2);
        assertTrue(server.requests().contains("POST /api/v1/notification"));
        assertTrue(notifications.getAllNotifications().stream()
                .anyMatch(n -> "City Stories is now on Drama Mix.".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())));
    }
}
