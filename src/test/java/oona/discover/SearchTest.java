/*
 * Drives the search screen opened from the left menu and checks it against the search requests in
 * the test server's log. It covers typed suggestions and their delay, result groups, paging in the
 * see-all list, previews and playback, voice input and the enter key. Earlier tests' subscribers
 * and caches are cleared first. calls counts exact request lines, so a test can tell how many
 * suggestion or search requests went out.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oona.AppTest;
import oona.mobile.fragment.SearchFragment;
import oona.mobile.fragment.brightcove.VideoPlayerFragment;
import oona.mobile.fragment.explore.ExploreFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@Config(qualifiers = "w800dp-h450dp-land")
public class SearchTest extends AppTest {
    @Before
    public void alone() throws Exception {
        Screens.forgetEarlierApps();
    }

    private EditText openSearch(Activity main) {
        menu(main, "search");
        // The screen is ready once its fragment is in place and /search/info has been requested.
        waitFor(() -> left(main) instanceof SearchFragment && server.requests().contains("GET /api/v1/search/info"));
        idle(100);
        return main.findViewById(R.id.fragment_mobile_search_search_text_edittext);
    }

    private int calls(String request) {
        return Collections.frequency(server.requests(), request);
    }

    private static List<String> shown(Activity main, int id) {
        return texts(main.findViewById(id));
    }

    @Test
    public void searchSuggestsFindsAndOpens() {
        // searchGroupSize is a server setting; with 2, the see-all list below reaches three items
        // over two or more search calls.
        server.state().settings().addProperty("searchGroupSize", 2);
        Activity main = startApp();
        EditText box = openSearch(main);
        // The search box takes focus as soon as the screen opens.
        assertTrue(box.isFocused());

        box.setText("harb");
        // Suggestions are requested only after the text has rested, and one second of idle covers
        // that.
        idle(1000);
        waitFor(() -> calls("POST /api/v1/search/suggestion") == 1 && !shown(main, R.id.fragment_mobile_search_suggestions_item_layout).isEmpty());
        // Four suggestions come back: the show and three of its episodes.
        assertEquals(List.of("Harbour Lights", "Harbour Lights: Arrival", "Harbour Lights: Storm", "Harbour Lights: Return"),
                shown(main, R.id.fragment_mobile_search_suggestions_item_layout));

        ((View) withText(main.findViewById(R.id.fragment_mobile_search_suggestions_item_layout), "Harbour Lights").getParent()).performClick();
        // Picking a suggestion runs exactly one search.
        waitFor(() -> calls("POST /api/v1/search") == 1 && !shown(main, R.id.fragment_mobile_search_result_layout).isEmpty());
        idle(100);
        List<String> groups = shown(main, R.id.fragment_mobile_search_result_layout);
        // The episodes group comes first in the results.
        assertEquals(main.getString(R.string.episodes_text), groups.get(0));
        assertTrue(groups.contains("Harbour Lights: Storm"));

        main.findViewById(R.id.fragment_mobile_search_result_layout).findViewById(R.id.mobile_layout_search_title_with_item_seeall_textview).performClick();
        RecyclerView all = (RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_mobile_search_seeall_item_explorerview)).getChildAt(0);
        // The see-all list asks for further pages, and the wait ends at three items.
        waitFor(() -> calls("POST /api/v1/search") >= 2 && all.getAdapter().getItemCount() == 3);
        idle(300);
        // The next page starts after the items held, so nothing repeats.
        assertEquals(3, all.getAdapter().getItemCount());

        // Position 2 is the third item, Harbour Lights: Return.
        row(all, 2).findViewById(R.id.ll_container).performClick();
        idle(100);
        View preview = main.findViewById(R.id.fragment_mobile_search_result_preview_view);
        assertEquals(List.of("Harbour Lights: Return"), texts(preview));
        assertTrue(in(main, R.id.fl_preview_xplore_yt) instanceof VideoPlayerFragment);

        preview.performClick();
        waitFor(() -> in(main, R.id.brightcove_player) instanceof VideoPlayerFragment);
        waitFor(() -> server.requests().toString().contains("streaming-info"));

        // Leaving for Xplore and coming back shows the trending and recent-search lists.
        menu(main, "xplore");
        waitFor(() -> left(main) instanceof ExploreFragment);
        openSearch(main);
        waitFor(() -> shown(main, R.id.fragment_mobile_search_trending_item_layout).contains("harbour lights"));
        waitFor(() -> shown(main, R.id.fragment_mobile_search_recent_search_titlewithitemview).contains("Drama Mix"));
    }

    @Test
    public void voiceSearch() {
        Activity main = startApp();
        EditText box = openSearch(main);
        main.findViewById(R.id.fragment_mobile_search_search_text_voice_reg_image).performClick();
        // The mic starts speech recognition for a result, and the test answers it with two
        // hypotheses.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("news", "noose"));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        waitFor(() -> shown(main, R.id.fragment_mobile_search_result_layout).contains("Test News 24"));
        // Only the first hypothesis, news, is used: it fills the box and its results appear.
        assertEquals("news", box.getText().toString());
    }

    @Test
    public void keywordRules() {
        Activity main = startApp();
        EditText box = openSearch(main);
        // "ha" gets no call, and "har" is replaced within 500 ms; only "harb", left for 1.1 s,
        // makes the single suggestion call.
        box.setText("ha");
        idle(1100);
        box.setText("har");
        idle(500);
        box.setText("harb");
        idle(1100);
        waitFor(() -> calls("POST /api/v1/search/suggestion") == 1);
        box.setText("zzzz");
        // Enter searches "zzzz" at once, which finds nothing, so the no-result layout shows after
        // one search call.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> main.findViewById(R.id.fragment_mobile_search_no_result_layout).isShown());
        assertEquals(1, calls("POST /api/v1/search"));
    }
}
