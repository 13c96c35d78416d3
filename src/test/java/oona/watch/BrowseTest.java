/*
 * Robolectric tests for the tv, home and music screens, run against a test server. Each test sets
 * the server's state before opening a screen, then checks the visible category and channel rows
 * and the requests the server logged. Row lists are compared as exact ordered lists, so any change
 * to the server's fixture channels or their order breaks these assertions.
 */
package oona.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.oonatv.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C1 categories and channels with paging, C10 the music list; geo-block and parental control. */
public class BrowseTest extends WatchTest {
    @Test
    public void tvShowsCategoriesAndPagedChannels() {
        // Set before start so the first channel load is already paged: with three News channels
        // and a chunk of two, at least two channel requests are needed.
        server.state().settings().addProperty("chunkSize", 2);
        start("tv");
        waitForRow(R.id.channel_view, "Late Night Talk");
        assertEquals(java.util.List.of("News", "Kids", "Drama"), texts(R.id.channel_view_top_category));
        // News holds three channels: a page of two, then the rest.
        assertEquals(java.util.List.of("Test News 24", "Archive Channel", "Late Night Talk"), texts(R.id.channel_view));
        // Counts only exact "POST /api/v1/channel/" entries; three channels in pages of two need
        // at least two of them.
        assertTrue(server.requests().stream().filter("POST /api/v1/channel/"::equals).count() >= 2);

        click(R.id.channel_view_top_category, "Drama");
        waitForRow(R.id.channel_view, "Drama Mix");
        assertEquals(java.util.List.of("Drama Mix"), texts(R.id.channel_view));
        // The first channel of the list is what the preview shows.
        assertEquals(media("ch101.m3u8"), playing(R.id.fl_preview_yt));

        // A category seen before comes from the cache, without a request.
        long asked = server.requests().stream().filter("POST /api/v1/channel/"::equals).count();
        // The count is taken right before switching back to News, so this switch is the only thing
        // that could add a request.
        click(R.id.channel_view_top_category, "News");
        waitForRow(R.id.channel_view, "Late Night Talk");
        assertEquals(asked, server.requests().stream().filter("POST /api/v1/channel/"::equals).count());
    }

    @Test
    public void homeAndMusicListTheirOwnChannels() {
        start("home");
        waitForRow(R.id.channel_view, "Kids Corner");
        assertEquals(java.util.List.of("Featured"), texts(R.id.channel_view_top_category));
        assertEquals(java.util.List.of("Test News 24", "Kids Corner"), texts(R.id.channel_view));

        // Menu items are found by tag on the decor view, not by id.
        root.findViewWithTag("music").performClick();
        waitForRow(R.id.channel_view, "Music Hits");
        assertEquals(java.util.List.of("Music Hits"), texts(R.id.channel_view));
        assertTrue(texts(R.id.fragment_tv_menu_category).contains(app.getString(R.string.menu_music)));
    }

    @Test
    public void geoBlockStopsHomeAndTvButNotMusic() {
        // Set before startApp so the block is in effect from the first menu tap.
        server.state().settings().addProperty("geoBlock", 1);
        main = (oona.mobile.activity.MainActivity) startApp();
        root = main.getWindow().getDecorView();

        // Both tv and home must show the geo-block dialog; each dialog is dismissed so the next
        // tap's dialog is the one getLatestDialog returns.
        for (String item : new String[]{"tv", "home"}) {
            root.findViewWithTag(item).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.geoblock_msg)));
            dialog.dismiss();
        }
        // Neither blocked screen may have asked for categories or channels, so the block acts
        // before any loading starts.
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("/categories") || r.endsWith("/channel/")));

        root.findViewWithTag("music").performClick();
        waitForRow(R.id.channel_view, "Music Hits");
    }

    @Test
    public void parentalControlHidesRatedChannels() {
        main = (oona.mobile.activity.MainActivity) startApp();
        root = main.getWindow().getDecorView();
        // Set after the app starts but before the tv screen opens, so the channel lists are
        // fetched with the setting already applied.
        server.state().setParentalControl(uuid(), 1, 0);
        root.findViewWithTag("tv").performClick();
        waitForRow(R.id.channel_view, "Archive Channel");
        assertEquals(java.util.List.of("Test News 24", "Archive Channel"), texts(R.id.channel_view));

        click(R.id.channel_view_top_category, "Kids");
        // An empty list has no row to wait for, so the test waits for the second channel request
        // (the Kids one) and then idles to let its result render.
        waitFor(() -> server.requests().stream().filter("POST /api/v1/channel/"::equals).count() == 2);
        idle();
        assertTrue(texts(R.id.channel_view).isEmpty());
    }
}
