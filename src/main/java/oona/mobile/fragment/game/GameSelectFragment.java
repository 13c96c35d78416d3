/*
 * Runs a fixed HTML5 game in a WebView beside rotating banner display ads, and turns ad and reward
 * events into analytics calls and stored points. onViewCreated creates the tracker and posts
 * loadGame, which loads the game page and, under MainActivity, starts one DisplayAdController
 * whose callbacks come back to this fragment. Every controller in adViews is started on resume,
 * stopped on pause and released in onDestroyView, which also tears down the WebView. An ignored ad
 * opens AdEngagementFragment in the activity's video ad container with this fragment as callback,
 * and onAdPlayed closes it again. The game page pays T-coins through the GameRewardBridge
 * registered as AndroidInterface.
 */
package oona.mobile.fragment.game;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.FlagBuilder;
import oona.tv.api.DataManager;
import oona.tv.api.displayad.AdInterval;
import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.base.BaseActivity;
import oona.tv.base.UserProfileFragment;
import oona.tv.callback.AdCallback;
import oona.tv.callback.RewardRequestCallback;
import oona.tv.event.RequestBuilder;
import oona.tv.fragment.AdEngagementFragment;
import oona.tv.model.PlaybackStats;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.RequestRewardResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.CommonUtils;
import oona.tv.util.DisplayAdController;
import oona.tv.util.PointsManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GameSelectFragment extends UserProfileFragment implements AdCallback, RewardRequestCallback {
    private String gameId = null;
    private LinearLayout itemLayout;
    private DataManager dataManager;
    private AnalyticsTracker adController;
    private WebView gameWebView;
    /**
     * Controllers that follow this fragment's lifecycle; releaseAds empties it so later start or
     * stop loops skip released controllers.
     */
    private ArrayList<DisplayAdController> adViews = new ArrayList<>();

    /**
     * Undoes onDisplayAdIgnored: removes whatever fragment sits in videoAdContainer, then has
     * BaseActivity remove the container itself.
     */
    private void closeVideoAd() {
        if (getActivity() instanceof BaseActivity) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.videoAdContainer);
            if (fragment != null) {
                fragmentTransaction.remove(fragment).commit();
            }
            ((BaseActivity) getActivity()).removeVideoAdContainer();
        }
    }

    private void loadGame() {
        loadGameUrl("https://static.example/games/NinjaRun/index.html");
        showBannerAd();
    }

    /**
     * Builds a new interval on each call, with fixed timings and the "leftBanner" position, for
     * the game banner controller.
     */
    private AdInterval createAdInterval() {
        AdInterval interval = new AdInterval();
        interval.setFirstInterval(15);
        interval.setPodInterval(180);
        interval.setPodDuration(10);
        interval.setPosition("leftBanner");
        return interval;
    }

    /**
     * Only MainActivity hosts game_ad_group. setAdListener(this) routes the controller's ad
     * callbacks here, and adding it to adViews puts it under onResume, onPause and onDestroyView;
     * startAds then starts it at once, without waiting for the next onResume.
     */
    private void showBannerAd() {
        if (getActivity() instanceof MainActivity) {
            DisplayAdController controller = DisplayAdController.newInstance(getActivity(), createAdInterval(), (ViewGroup) getActivity().findViewById(R.id.game_ad_group), true)
                    .setAdListener(this);
            controller.setGameId(gameId);
            adViews.add(controller);
            startAds();
        }
    }

    private void startAds() {
        for (DisplayAdController adView : adViews) {
            adView.onVideoStarted();
        }
    }

    private void pauseAds() {
        for (DisplayAdController adView : adViews) {
            adView.onVideoStopped();
        }
    }

    private void releaseAds() {
        for (DisplayAdController adView : adViews) {
            adView.release();
        }
        adViews.clear();
    }

    // Pauses the HTML5 game through the function exposed by the page
    private void pauseGame() {
        // Returns early before loadGameUrl has set the WebView, or after onDestroyView has cleared
        // it.
        if (gameWebView == null) {
            return;
        }
        gameWebView.evaluateJavascript("javascript:c2_callFunction('execPause',[1])", GameSelectFragment::ignoreResult);
    }

    private void resumeAds() {
        startAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAds();
    }

    /**
     * No-op callback for evaluateJavascript, whose return value the pause call does not need.
     */
    private static void ignoreResult(String result) {
    }

    private void loadGameUrl(String url) {
        gameWebView = (WebView) findView(R.id.mobile_html5game_webview);
        gameWebView.setVisibility(View.VISIBLE);
        // Clearing cache and history makes each load fetch the page afresh and leaves no earlier
        // pages to go back to.
        gameWebView.clearCache(true);
        gameWebView.clearHistory();
        WebSettings mWebSettings = gameWebView.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口,使html界面自适应屏幕
        mWebSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式
        // Registered before loadUrl because WebView only exposes an added interface to pages
        // loaded after the call, so the page's scripts can reach AndroidInterface.tcoinRewards.
        GameRewardBridge bridge = new GameRewardBridge(getContext());
        gameWebView.addJavascriptInterface(bridge, "AndroidInterface");
        gameWebView.setWebChromeClient(new WebChromeClient());
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // The page can pay itself T-coins through AndroidInterface, so only the game's own
            // site is opened here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Returning true keeps the WebView from loading the link. Example: with url on
                // host static.example, a link to static.example/games/Other/ gives false and loads
                // in place, while a link on any other host gives true and goes nowhere.
                return !Uri.parse(url).getHost().equals(Uri.parse(newUrl).getHost());
            }


        });
        gameWebView.setInitialScale(1);
        gameWebView.loadUrl(url);
    }

    /**
     * Packs a display ad event into a PlaybackStats for the tracker: the ad's event code goes into
     * endTime and errorCount is fixed at 1.
     */
    private PlaybackStats buildAdReward(DisplayAdInfo info) {
        PlaybackStats playbackStats = new PlaybackStats();
        playbackStats.setErrorCount(1);
        playbackStats.setEndTime(info.getEventCode());
        return playbackStats;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adController = new AnalyticsTracker(getContext());
        // Posting defers loadGame to a later main-thread message instead of running it inside
        // onViewCreated.
        view.post(this::loadGame);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mobile_game_select;
    }

    @Override
    public void initViews() {
        itemLayout = (LinearLayout) findView(R.id.mobile_game_select_1_item_layout);
        dataManager = DataManager.Companion.getInstance();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAds();
        if (gameWebView != null) {
            // Removing the bridge, stopping the load and destroying the WebView ends page calls
            // into this fragment; nulling the field makes pauseGame a no-op afterwards.
            gameWebView.removeJavascriptInterface("AndroidInterface");
            gameWebView.stopLoading();
            gameWebView.destroy();
            gameWebView = null;
        }
    }

    @Override
    public void onDisplayAdLoaded(DisplayAdInfo info) {
        PlaybackStats playbackStats = buildAdReward(info);
        adController.trackAdView(playbackStats);
    }

    @Override
    public void onDisplayAdIgnored(DisplayAdInfo info) {
        // An ignored ad becomes an engagement screen: the activity first adds videoAdContainer,
        // then AdEngagementFragment replaces its content, with this fragment passed as its
        // callback.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).addVideoAdContainer();
            AdEngagementFragment adEngagementFragment = AdEngagementFragment.newInstance(
                    "game_ad_engagement", info, info.getEventCode(), this
            );
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.videoAdContainer, adEngagementFragment)
                    .commit();
        }
    }

    @Override
    public void onStreamingInfoLoaded(StreamingInfoResponse streamingInfoResponse) {
        // Don't care
    }

    @Override
    public void onDisplayAdShown(DisplayAdInfo info) {
        // Counts the shown ad as a click for the tracker and pauses the game in the page.
        if (getActivity() instanceof BaseActivity) {
            PlaybackStats playbackStats = buildAdReward(info);
            adController.trackAdClick(playbackStats);
            pauseGame();
        }
    }

    /**
     * The reward request outcomes map one to one onto tracker calls: succeeded to trackAdStart,
     * failed to trackAdPause, cancelled to trackAdResume.
     */
    @Override
    public void onRewardRequestSucceeded(RequestRewardBody body) {
        adController.trackAdStart(body);
    }

    @Override
    public void onRewardRequestFailed(RequestRewardBody body) {
        adController.trackAdPause(body);
    }

    @Override
    public void onRewardRequestCancelled(RequestRewardBody body) {
        adController.trackAdResume(body);
    }

    /**
     * Reports completion whether or not hasReward is set, then posts the body to the server;
     * points are stored only when the response carries a reward and the fragment still has a
     * context, since the reply can arrive after it is detached.
     */
    @Override
    public void onRewardRequestResult(boolean hasReward, RequestRewardBody body) {
        adController.trackAdComplete(body);
        dataManager.displayAdEngagementCompleteView(body, new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
            @Override
            public void onSuccess(RequestRewardResponse requestRewardResponse) {
                if (requestRewardResponse.getReward() != null && getContext() != null) {
                    requestRewardResponse.getReward().setType("display_ad_engagement");
                    PointsManager.of(getContext()).savePoints(requestRewardResponse.getPoints());
                    PointsManager.of(getContext()).saveDailyPoints(requestRewardResponse.getDailyPoints());
                    PointsManager.of(getContext()).handleReward(requestRewardResponse.getReward());
                    EventBus.getDefault().post(new FlagBuilder());
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    public void onAdOpened() {
        pauseGame();
        EventBus.getDefault().post(new RequestBuilder("expand").setEnabled(false));
    }

    @Override
    public void onAdPlayed() {
        // Restarts the banners and removes the engagement screen that onDisplayAdIgnored put in
        // videoAdContainer.
        resumeAds();
        closeVideoAd();
    }


    public class GameRewardBridge {
        Context context;
        GameRewardBridge(Context ctx) {
            context = ctx;
        }

        // Called by the game page with a JSON payload holding the earned tcoins
        @JavascriptInterface // 必须加这个注解,否则无法实现对话
        public void tcoinRewards(String result) {
            RequestRewardBody requestRewardBody =new RequestRewardBody();
            try {
                // Expects an object with an integer "tcoins" field, e.g. {"tcoins":5} gives 5; bad
                // JSON or a missing field throws JSONException, which the catch logs with the raw
                // string, and no request is sent.
                JSONObject jsonObject = new JSONObject(result);
                int tcoins = jsonObject.getInt("tcoins");
                dataManager.gameRewards(requestRewardBody, gameId, tcoins, new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
                    @Override
                    public void onSuccess(RequestRewardResponse rewardResponse) {
                        if (rewardResponse!=null&&getContext()!=null){
                            if (rewardResponse.getReward() != null) {
                                // The local balance grows by the points the server returns, not by
                                // the tcoins the page sent. Example: balance 100 and reward points
                                // 5 give 105, and the running "gameTcoinReward" pref goes from 0
                                // to 5.
                                int totalBalance = rewardResponse.getReward().getPoints() + PointsManager.of(getContext()).getPointsBalance();
                                PointsManager.of(getContext()).setPointsBalance(totalBalance);
                                int gameTcoinReward = CommonUtils.getPrefInt(getContext(),"gameTcoinReward",0)+rewardResponse.getReward().getPoints();
                                CommonUtils.putPrefInt(getContext(),"gameTcoinReward",gameTcoinReward);
                                // Refreshes the profile only when the fragment's context is
                                // MainActivity itself.
                                if (getContext()!=null&&getContext() instanceof MainActivity){
                                    ((MainActivity)getContext()).refreshUserProfile();
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailed(int code, String message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GameSelectFragment", "result from JS tcoinRewards: " + result);
            }
        }
    }


}
