/*
 * Opens the Xplore screen from the left menu in a landscape 800×450 dp setup, and checks how its
 * rows page in, how a row's preview plays and how switching category replaces the rows. Each test
 * first drops the EventBus subscribers and cached lists left by earlier tests. It then counts
 * explore calls in the server's request log to tell which pages have loaded.
 */
package oona.discover;

import static oona.discover.Screens.idle;
import static oona.discover.Screens.in;
import static oona.discover.Screens.left;
import static oona.discover.Screens.menu;
import static oona.discover.Screens.row;
import static oona.discover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.Collections;
import java.util.List;

import oona.AppTest;
import oona.mobile.fragment.explore.ExploreFragment;
import oona.mobile.fragment.brightcove.VideoPlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w800dp-h450dp-land")
public class ExploreTest extends AppTest {
    @Before
    public void alone() throws Exception {
        // Runs before startApp, so activities from earlier tests cannot answer this test's menu
        // taps or hand over cached rows.
        Screens.forgetEarlierApps();
    }

    private RecyclerView explore(Activity main) {
        menu(main, "xplore");
        waitFor(() -> left(main) instanceof ExploreFragment);
        // The rows live in the first child of the explore content view.
        return (RecyclerView) ((ViewGroup) main.findViewById(R.id.explore_content)).getChildAt(0);
    }

    private int exploreCalls() {
        // Counts exact matches, so the trailing slash in the path is needed.
        return Collections.frequency(server.requests(), "POST /api/v1/explore/");
    }

    @Test
    public void exploreRowsPageAndPreview() {
        // With chunkSize 1 in the server's settings, the two rows arrive over three explore calls,
        // which is the count the test waits for.
        server.state().settings().addProperty("chunkSize", 1);
        Activity main = startApp();
        RecyclerView grid = explore(main);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && exploreCalls() == 3);
        idle(100);
        assertTrue(texts(main.findViewById(R.id.explore_category)).containsAll(List.of("Trending", "Clips")));
        assertEquals("City Stories: Night Bus", texts(row(grid, 1)).get(0));

        // A tap on a row's container shows that row's preview, with a player fragment in the
        // Xplore preview slot; a tap on the preview then opens the main player.
        row(grid, 1).findViewById(R.id.ll_container).performClick();
        idle(100);
        View preview = main.findViewById(R.id.preview_view);
        assertEquals(Collections.singletonList("City Stories: Night Bus"), texts(preview));
        assertTrue(in(main, R.id.fl_preview_xplore_yt) instanceof VideoPlayerFragment);

        preview.performClick();
        waitFor(() -> in(main, R.id.brightcove_player) instanceof VideoPlayerFragment);
    }

    @Test
    public void categorySwitchReplacesRows() {
        Activity main = startApp();
        RecyclerView grid = explore(main);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        idle(100);
        ((View) withText(main.findViewById(R.id.explore_category), "Clips").getParent()).performClick();
        // The category tap adds a second explore call, and its two rows replace the first
        // category's rows.
        waitFor(() -> exploreCalls() == 2 && grid.getAdapter().getItemCount() == 2);
        idle(100);
        assertEquals("Sing Along: Colours", texts(row(grid, 0)).get(0));
        assertEquals("Summer Song", texts(row(grid, 1)).get(0));
        // The category's last page has come: scrolling asks for no more.
        grid.scrollBy(0, 50);
        // The scroll gets time to ask for another page; the call count stays at two.
        idle(200);
        assertEquals(2, exploreCalls());
    }
}
