package oona.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import oona.AppTest;
import oona.tv.api.DataManager;

import org.greenrobot.eventbus.EventBus;

/** What a user sees and taps on the main screen. */
final class Screens {
    private Screens() {
    }

    /**
     * The activities of earlier tests in this JVM are never destroyed, so they and their fragments stay
     * subscribed to the shared EventBus and would answer this test's menu taps; the shared DataManager
     * would hand out their cached lists. Both are cleared before a test starts the app.
     */
    @SuppressWarnings("unchecked")
    static void forgetEarlierApps() throws Exception {
        EventBus bus = EventBus.getDefault();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<Object, ?>) subscribers.get(bus)).keySet())) bus.unregister(s);
        DataManager.Companion.getInstance().clearAllCache();
    }

    /** The fragment shown in the left content area (games, Xplore, search). */
    static Fragment left(Activity main) {
        return in(main, R.id.fl_left_content_container);
    }

    static Fragment in(Activity main, int container) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(container);
    }

    /** Taps a left-menu item, as a user does. */
    static void menu(Activity main, String item) {
        main.findViewById(R.id.left_menu).findViewWithTag(item).performClick();
    }

    /** Lets the main looper's clock run on (timers, delayed posts). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The visible view showing exactly that text. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        throw new AssertionError("no view with text " + text + " in " + AppTest.texts(root));
    }

    /** The item view at that position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
