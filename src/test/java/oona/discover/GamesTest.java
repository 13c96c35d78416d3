/*
 * Checks the HTML5 game list the main screen opens with, in a landscape setup against the test
 * server. It also covers web game pages and their JS bridge, T-coin rewards, the continue dialog
 * with its ad at game over, the single-game screen and the game activity loaded through Sonic. The
 * helpers walk the UI as a user would: games waits for the list, play taps a game and returns the
 * bridge its page calls, and gameOver answers the continue dialog. friendEnters posts a referral
 * code under another device's UUID. Rewards are checked on the server's balance for this device
 * and in the T-coin views.
 */
package oona.discover;

import static oona.discover.Screens.idle;
import static oona.discover.Screens.in;
import static oona.discover.Screens.left;
import static oona.discover.Screens.row;
import static oona.discover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.oonatv.mobile.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oona.AppTest;
import oona.mobile.activity.Html5GameActivity;
import oona.mobile.activity.MainActivity;
import oona.mobile.fragment.game.GameSelectFragment;
import oona.mobile.fragment.game.Html5GameSelectFragment;
import oona.mobile.fragment.game.WebGameFragment;
import oona.tv.network.SonicJavaScriptInterface;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w800dp-h450dp-land")
public class GamesTest extends AppTest {
    @Before
    public void alone() throws Exception {
        Screens.forgetEarlierApps();
    }

    /** The game list that the app shows first, once its games have arrived. */
    private RecyclerView games(Activity main) {
        waitFor(() -> left(main) instanceof Html5GameSelectFragment);
        RecyclerView grid = main.findViewById(R.id.html5game_content);
        // The list counts as ready only once it holds three games.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        return grid;
    }

    private WebGameFragment.JsBridge play(Activity main) {
        return play(main, 1);
    }

    /** Taps the game (1 is the first) and returns the JS bridge of its page, which the page calls as AndroidInterface. */
    private WebGameFragment.JsBridge play(Activity main, int game) {
        // Game numbers start at 1, while adapter positions start at 0.
        row(games(main), game - 1).performClick();
        waitFor(() -> left(main) instanceof WebGameFragment);
        // Gives the fragment time to load its page before the URL is read.
        idle(100);
        WebView web = main.findViewById(R.id.mobile_webgame_html5game_webview);
        // Game n loads /games/n/index.html from the test server.
        assertEquals(server.baseUrl() + "/games/" + game + "/index.html", shadowOf(web).getLastLoadedUrl());
        // Calling methods on the object registered as AndroidInterface stands in for the page's
        // own JavaScript calls.
        return (WebGameFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidInterface");
    }

    /** The argument the stand-in's game page passes to AndroidInterface.tcoinRewards. */
    private String pageReward(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The lazy .*? stops at the first quote that is followed by a closing parenthesis, so
            // only the first call's argument is taken.
            Matcher m = Pattern.compile("tcoinRewards\\('(.*?)'\\)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            // Turns &quot; entities back into quotes so the argument parses as JSON.
            return m.group(1).replace("&quot;", "\"");
        }
    }

    private int balance() {
        return server.state().balance(CommonUtils.getOrCreateUuid(app));
    }

    /** A friend's phone enters the code as its app does. */
    private void friendEnters(String code) throws Exception {
        // The request goes straight to the server under a different uuid header, so the referral
        // is made from another device.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/verify-referral-code").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("uuid", "friend-phone");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"referralCode\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
        // getInputStream is what sends the written body and waits for the reply; a code other than
        // 1021 fails the test.
        assertEquals(1021, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
    }

    /** The page reports game over and the player answers the continue dialog. */
    private static void gameOver(Activity main, WebGameFragment.JsBridge page, int answer) {
        // playAds is the page's game-over call, and it opens the continue dialog.
        page.playAds();
        idle(100);
        // The answer button is matched by its string resource's label in the latest dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(answer)).performClick();
    }

    @Test
    public void gameListIsShownAtStart() throws Exception {
        Activity main = startApp();
        RecyclerView grid = games(main);
        assertEquals("Block Stacker", texts(row(grid, 0)).get(0));
        assertEquals("Puzzle Garden", texts(row(grid, 2)).get(0));
        assertTrue(server.requests().contains("POST /api/v1/game"));
        // T-coins earned meanwhile (a friend entered this device's code) show once the main screen is back with the profile.
        TextView coins = left(main).getView().findViewById(R.id.tcoins_amount_tv);
        // Before any referral the T-coin count reads 0.
        assertEquals("0", coins.getText().toString());
        waitFor(() -> SessionManager.getInstance(app).getProfile() != null);
        friendEnters(SessionManager.getInstance(app).getProfile().getInviteCode());
        // callActivityOnResume runs onResume directly, without a real pause first, which is enough
        // for the count to refresh.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> "100".equals(coins.getText().toString()));
    }

    @Test
    public void gameWithoutPageIsComingSoon() {
        Activity main = startApp();
        // The third game has no page, so tapping it shows a message that names the game, and the
        // list stays on screen.
        row(games(main), 2).performClick();
        idle(100);
        assertTrue(texts(main.findViewById(R.id.system_message_container)).toString().contains("Puzzle Garden"));
        assertTrue(left(main) instanceof Html5GameSelectFragment);
    }

    @Test
    public void webGamePaysItsTcoins() throws Exception {
        Activity main = startApp();
        WebGameFragment.JsBridge page = play(main);
        // Sends the reward JSON that the game page itself carries.
        page.tcoinRewards(pageReward(server.baseUrl() + "/games/1/index.html"));
        // The server balance and the top-bar T-coin text must both reach 50.
        waitFor(() -> balance() == 50 && "50".equals(((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString()));
        assertTrue(texts(main.findViewById(R.id.system_message_container)).toString().contains("50"));
        // The page that can pay T-coins opens only pages of the game's own site.
        WebView web = main.findViewById(R.id.mobile_webgame_html5game_webview);
        // false lets the WebView load a page on the same site itself, while true means the app
        // takes over a URL on another site.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/games/1/level2.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/index.html"));
    }

    @Test
    public void gameRewardRules() {
        Activity main = startApp();
        WebGameFragment.JsBridge page = play(main);
        // A snapshot of the request count, used to show that neither call below reaches the
        // server.
        int before = server.requests().size();
        // Text that is not JSON and JSON the app does not take as a reward are both dropped before
        // any request is made.
        page.tcoinRewards("not json");
        page.tcoinRewards("{\"points\":50}");
        idle(200);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void gameOverOffersContinueAd() {
        Activity main = startApp();
        WebGameFragment.JsBridge page = play(main);
        WebView web = main.findViewById(R.id.mobile_webgame_html5game_webview);
        // Answering no calls the game's execContinue with 0 at once, so no wait is needed.
        gameOver(main, page, R.string.no);
        assertEquals("javascript:c2_callFunction('execContinue',[0])", shadowOf(web).getLastEvaluatedJavascript());
        // Watch Ad plays the VAST 3 ad and only then calls execContinue with 1, so this path needs
        // a wait.
        gameOver(main, page, R.string.Watch_Ad);
        waitFor(() -> "javascript:c2_callFunction('execContinue',[1])".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertTrue(server.requests().contains("GET /vast/3"));
        assertNull(in(main, R.id.videoAdContainer));
    }

    @Test
    public void continueAdThatNoNetworkFillsContinuesTheGame() {
        Activity main = startApp();
        // Game 2's continue ad finds no network with an ad, yet the game still gets execContinue
        // with 0.
        WebGameFragment.JsBridge page = play(main, 2);
        WebView web = main.findViewById(R.id.mobile_webgame_html5game_webview);
        gameOver(main, page, R.string.Watch_Ad);
        waitFor(() -> "javascript:c2_callFunction('execContinue',[0])".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertTrue(server.requests().contains("GET /no-ad.xml"));
        assertNull(in(main, R.id.videoAdContainer));
    }

    @Test
    public void singleGameScreenRewards() {
        MainActivity main = (MainActivity) startApp();
        // Waits for the game list, so the main screen has settled before its left fragment is
        // replaced.
        games(main);
        main.showLeftFragment(new GameSelectFragment());
        waitFor(() -> left(main) instanceof GameSelectFragment);
        idle(100);
        WebView web = main.findViewById(R.id.mobile_html5game_webview);
        // This screen loads a fixed game URL on another host, not a /games page from the test
        // server.
        assertEquals("https://static.example/games/NinjaRun/index.html", shadowOf(web).getLastLoadedUrl());
        GameSelectFragment.GameRewardBridge page = (GameSelectFragment.GameRewardBridge) shadowOf(web).getJavascriptInterface("AndroidInterface");
        page.tcoinRewards("{\"tcoins\":30}");
        // The reward is recorded both on the server and in the gameTcoinReward preference.
        waitFor(() -> balance() == 30 && CommonUtils.getPrefInt(app, "gameTcoinReward", 0) == 30);
        waitFor(() -> "30".equals(((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString()));
        // The game's reward count takes what the server paid, not what the page asked for.
        page.tcoinRewards("{\"tcoins\":500}");
        // The page asked for 500, but the server paid 100, so both totals go from 30 to 130.
        waitFor(() -> balance() == 130 && CommonUtils.getPrefInt(app, "gameTcoinReward", 0) == 130);
    }

    @Test
    public void html5GameActivityLoadsThroughSonic() throws Exception {
        String url = server.baseUrl() + "/games/2/index.html";
        // The activity takes the game URL and a mode of "2" as intent extras.
        Intent open = new Intent(app, Html5GameActivity.class).putExtra("game_url", url).putExtra("mode", "2");
        Html5GameActivity game = Robolectric.buildActivity(Html5GameActivity.class, open).setup().get();
        WebView web = game.findViewById(R.id.mobile_html5game_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        SonicJavaScriptInterface sonic = (SonicJavaScriptInterface) shadowOf(web).getJavascriptInterface("sonic");
        // Sonic's interface reports load timings as JSON, and a positive loadUrlTime shows the
        // page loaded through it.
        assertTrue(new JSONObject(sonic.getPerformance()).getLong("loadUrlTime") > 0);
    }
}
