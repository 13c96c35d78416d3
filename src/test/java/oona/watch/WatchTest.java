package oona.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brightcove.player.view.BaseVideoView;
import com.oonatv.mobile.R;

import java.time.Duration;
import java.util.List;

import oona.AppTest;
import oona.mobile.activity.MainActivity;
import oona.tv.util.CommonUtils;


/** Starts the app, opens a left-menu item and acts on the TV menus, the preview and the players. */
abstract class WatchTest extends AppTest {
    protected MainActivity main;
    protected View root;

    protected String uuid() {
        return CommonUtils.getOrCreateUuid(app);
    }

    /** Starts the app and clicks the left menu's item (tv, home, music). */
    protected void start(String menuItem) {
        main = (MainActivity) startApp();
        root = main.getWindow().getDecorView();
        root.findViewWithTag(menuItem).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The shown texts under the view of that id. */
    protected List<String> texts(int id) {
        return texts(root.findViewById(id));
    }

    protected void waitForRow(int id, String text) {
        waitFor(() -> texts(id).contains(text));
    }

    /** Clicks the card (or button) showing that text under the view of that id. */
    protected void click(int id, String text) {
        View v = find(root.findViewById(id), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    protected String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the channel list again with a double tap, after a tap has closed the chatbot if it is open. */
    protected void doubleTapForList() {
        if (((net.cachapa.expandablelayout.ExpandableLayout) root.findViewById(R.id.chatbot_layout)).isExpanded()) {
            main.gestureListener.onSingleTapConfirmed(null);
            idle();
        }
        main.gestureListener.onDoubleTap(null);
        idle();
    }

    /** TV, then the category: its first channel opens in the player, and the list it loads is shown again. */
    protected void openCategory(String category, String channel, String request, String row) {
        start("tv");
        waitForRow(R.id.channel_view, "Test News 24");
        click(R.id.channel_view_top_category, category);
        waitForRow(R.id.channel_view, channel);
        tapPreview();
        waitForRequest(request);
        doubleTapForList();
        waitForRow(R.id.channel_view, row);
    }

    /** TV, Kids, Kids Corner: the linear channel plays and lists its episodes; the first one is then played. */
    protected void playKidsEpisode() {
        openCategory("Kids", "Kids Corner", "POST /api/v1/channel/102/episode", "Sing Along: Colours");
        click(R.id.channel_view, "Sing Along: Colours");
        assertEquals(media("e5.m3u8"), playing(R.id.fl_preview_yt));
        tapPreview();
        waitForRequest("POST /api/v1/channel/102/episode/305/streaming-info");
    }

    /** A tap on the preview opens it in the full player. */
    protected void tapPreview() {
        root.findViewById(R.id.fl_preview_click).performClick();
        idle();
    }

    protected Fragment fragment(int containerId) {
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The Brightcove view of the player fragment in that container (full player or preview). */
    protected BaseVideoView videoView(int containerId) {
        return fragment(containerId).getView().findViewById(R.id.brightcove_player_view);
    }

    protected String playing(int containerId) {
        BaseVideoView v = videoView(containerId);
        return v.getCurrentVideo() == null ? null : (String) v.getCurrentVideo().getProperties().get("url");
    }

    protected String media(String name) {
        return server.baseUrl() + "/media/" + name;
    }

    protected void waitForRequest(String request) {
        waitFor(() -> server.requests().contains(request));
    }

    protected boolean shown(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger drag across a view, from one fraction of its width to another. */
    protected static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * to, y, 0));
    }

    static void assertPlays(boolean playing, BaseVideoView v) {
        assertEquals(playing, v.isPlaying());
    }
}
