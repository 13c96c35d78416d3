/*
 * Checks the main screen's system-message area and the notification list. systemMessages hands a
 * reward to PointsManager and then an error to ErrorNotifier, runs the main looper so
 * SystemMessageFragment is placed in its container, and moves the looper clock forward to see the
 * message go. notificationList calls the repository twice with one listener and compares the
 * unread counts of the two answers. message() and messageText() read whatever fragment is in the
 * message container.
 */
package oona.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oona.mobile.activity.MainActivity;
import oona.tv.fragment.SystemMessageFragment;
import oona.tv.network.Repository;
import oona.tv.network.callback.NotificationCallback;
import oona.tv.network.model.Reward;
import oona.tv.network.response.NotificationListResponse;
import oona.tv.util.ErrorNotifier;
import oona.tv.util.PointsManager;

import org.junit.Test;

public class MessagesTest extends SettingsFlow {
    /**
     * Null when no message is showing, which is how the five-second close is checked.
     */
    private Fragment message() {
        return main.getSupportFragmentManager().findFragmentById(R.id.system_message_container);
    }

    private String messageText(int id) {
        // Requires a showing message fragment with a view; with none, message() is null and the
        // call throws.
        return ((android.widget.TextView) message().getView().findViewById(id)).getText().toString();
    }

    /** K1: a reward and an error reach the main screen as system messages, which close after five seconds. */
    @Test
    public void systemMessages() {
        main = (MainActivity) startApp();
        Reward reward = new Reward();
        reward.setPoints(50);
        PointsManager.of(main).handleReward(reward);
        // Runs the queued main-looper work so the fragment transaction is committed before the
        // asserts.
        idle();
        assertEquals(SystemMessageFragment.class, message().getClass());
        assertEquals("Congratulations! 50 Tcoins have been added to your wallet", messageText(R.id.message));
        // The coin row is visible for a reward and GONE for the plain error further down.
        assertEquals(View.VISIBLE, message().getView().findViewById(R.id.tcoins_relate).getVisibility());

        // Moving the paused looper's clock six seconds, one past the five-second close, runs the
        // delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(message());

        new ErrorNotifier().sendError("Purchase failed");
        idle();
        assertEquals("Purchase failed", messageText(R.id.message));
        assertEquals(View.GONE, message().getView().findViewById(R.id.tcoins_relate).getVisibility());
    }

    /** K2: the notification list and its unread count (no screen shows them; see the report). */
    @Test
    public void notificationList() {
        startApp();
        List<NotificationListResponse> answers = new ArrayList<>();
        NotificationCallback.OnNotificationList listener = new NotificationCallback.OnNotificationList() {
            @Override
            public void onSuccess(NotificationListResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        };
        Repository.Companion.getInstance().postNotificationList(listener);
        // Counting answers lets each wait end on exactly one new response.
        waitFor(() -> answers.size() == 1);
        assertEquals("2", answers.get(0).getUnreadNotification());
        assertEquals(2, answers.get(0).getNotifications().size());
        Repository.Companion.getInstance().postNotificationList(listener);
        waitFor(() -> answers.size() == 2);
        // The same request answers "0" the second time, so the first list fetch changed the
        // server's unread state.
        assertEquals("0", answers.get(1).getUnreadNotification());
    }
}
