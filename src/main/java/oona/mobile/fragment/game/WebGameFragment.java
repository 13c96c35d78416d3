/*
 * Hosts an HTML5 game in a WebView and ties it to display ads and T-coin rewards. onViewCreated
 * reads the game url and id from the arguments, then a posted initWebGame loads the page and
 * starts a left-banner ad controller. The page calls back through JsBridge: playAds offers an ad
 * to continue, and tcoinRewards asks the server to credit coins. A continue ad is fetched, shown
 * in an AdEngagementFragment inside the activity's video ad container, and its end or reward
 * result resumes the game through execContinue with 0 or 1. Banners start, stop and are released
 * with the fragment's resume, pause and view destruction.
 */
package oona.mobile.fragment.game;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.FlagBuilder;
import oona.mobile.tcoin.helper.ConfirmDialog;
import oona.tv.api.DataManager;
import oona.tv.api.displayad.AdInterval;
import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.base.BaseActivity;
import oona.tv.base.UserProfileFragment;
import oona.tv.callback.AdCallback;
import oona.tv.callback.RewardRequestCallback;
import oona.tv.event.PlayerOptions;
import oona.tv.event.RequestBuilder;
import oona.tv.event.StatusEvent;
import oona.tv.fragment.AdEngagementFragment;
import oona.tv.model.PlaybackStats;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.RequestRewardResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.ChatbotManager;
import oona.tv.util.DisplayAdController;
import oona.tv.util.PointsManager;
import oona.tv.util.TutorialRewardManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WebGameFragment extends UserProfileFragment implements AdCallback, RewardRequestCallback {
    /**
     * Taken from the "url" argument; its host is the only one the WebView navigates to in place.
     */
    private String url;

    /**
     * At most one continue dialog is kept; showing a new one dismisses the previous one first.
     */
    private ConfirmDialog tcoinDialog;

    private DataManager dataManager;

    private View explainerView;
    private WebView webView;
    /**
     * Taken from the "id" argument and parsed as an integer for analytics; when null, a fetched ad
     * is not marked as a continue ad.
     */
    private String gameId;
    // Set while a continue ad runs that has not paid: its end without a reward continues the game as no ad does.
    private boolean continueAdPending;

    /**
     * Controllers started and stopped together; emptied in onDestroyView, after which every banner
     * loop does nothing.
     */
    private ArrayList<DisplayAdController> adBanners = new ArrayList<>();
    private AnalyticsTracker adStats;

    /**
     * Receives the continue ad request made by loadContinueAd; on success and on failure it first
     * hides the loading indicator that request showed.
     */
    private NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse> adListener = new NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>() {
        @Override
        public void onSuccess(DisplayAdResponse data) {
            handleDisplayAdResponse((DisplayAdResponse) data);
        }

        private void handleDisplayAdResponse(DisplayAdResponse data) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoading(false);
            }
            DisplayAdInfo info = data.getDisplayAdInfo();
            if (info != null) {
                // The current time in milliseconds serves as the ad's event code, handed to
                // AdEngagementFragment and later used as the end time in toAdData.
                info.setEventCode(Calendar.getInstance().getTimeInMillis());
                // Only with a known game id is the ad flagged as a continue ad, so
                // onDisplayAdIgnored sets continueAdPending and picks the "game_continue_ad" tag.
                if (gameId != null) {
                    info.setGameId(gameId);
                    info.setGameContinue(true);
                }
                EventBus.getDefault().post(new PlayerOptions("show_youtube_ad_banner"));
                // Reuses the AdCallback path that banner ads take to open the ad fragment.
                onDisplayAdIgnored(info);
            } else {
                // No ad in the response: the game continues exactly as when the player declines.
                continueGame();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoading(false);
            }
            continueGame();
        }
    };
    private void refreshBanners() {
        showAdBanners();
    }

    /**
     * Removes whatever fragment sits in videoAdContainer, then asks the activity to drop the
     * container; does nothing outside a BaseActivity.
     */
    private void removeVideoAd() {
        if (getActivity() instanceof BaseActivity) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.videoAdContainer);
            if (fragment != null) {
                transaction.remove(fragment).commit();
            }
            ((BaseActivity) getActivity()).removeVideoAdContainer();
        }
    }

    /**
     * The loading indicator shown here is hidden again by adListener in both its outcomes.
     */
    private void loadContinueAd() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(true);
        }
        DataManager.Companion.getInstance().getGameContinueDisplayAd(gameId,adListener);
    }

    /**
     * Sends 0 to the game's execContinue, the value used whenever no ad has paid;
     * onRewardRequestResult sends 1 after a rewarded continue ad.
     */
    private void continueGame() {
        webView.evaluateJavascript("javascript:c2_callFunction('execContinue',[0])", WebGameFragment::onContinueJsResult);
    }
    /**
     * Runs from the root view's post queue; the page is loaded before the banner is set up.
     */
    private void initWebGame() {
        loadGame(url);
        setupBannerAd();
    }
    /**
     * Fixed schedule for the single banner: 15 as first interval, 180 between pods and 10 as pod
     * duration, read in whatever units DisplayAdController uses.
     */
    private AdInterval createBannerInterval() {
        AdInterval adInterval = new AdInterval();
        adInterval.setFirstInterval(15);
        adInterval.setPodInterval(180);
        adInterval.setPodDuration(10);
        adInterval.setPosition("leftBanner");
        return adInterval;
    }
    /**
     * Only a MainActivity host gets a banner; its container game_ad_group is looked up in the
     * activity, not in this fragment's layout, and the controller reports back through this
     * fragment's AdCallback methods.
     */
    private void setupBannerAd() {
        if (getActivity() instanceof  MainActivity) {
            DisplayAdController controller = DisplayAdController.newInstance(getActivity(),createBannerInterval(),(ViewGroup)getActivity().findViewById(R.id.game_ad_group) ,true).setAdListener(this);
            controller.setGameId(gameId);
            adBanners.add(controller);
            showAdBanners();
        }
    }

    private void showAdBanners() {
        for (DisplayAdController adBanner : adBanners) {
            adBanner.onVideoStarted();
        }
    }

    private void hideAdBanners() {
        for (DisplayAdController adBanner : adBanners) {
            adBanner.onVideoStopped();
        }
    }

    /**
     * Releasing and then clearing means a later onResume or onPause finds no controllers.
     */
    private void destroyAdBanners() {
        for (DisplayAdController adBanner : adBanners) {
            adBanner.release();
        }
        adBanners.clear();
    }

    /**
     * Asks the game to pause by calling its execPause with 1.
     */
    private void pauseGame() {
        String url = "javascript:c2_callFunction('execPause',[1])";
        webView.evaluateJavascript(url, WebGameFragment::onPauseJsResult);
    }
    /**
     * Closing the explainer restarts the banners that onDisplayAdLoaded stopped when it opened it.
     */
    private void onExplainerClose(View clicked) {
        explainerView.setVisibility(View.GONE);
        refreshBanners();
    }
    /**
     * Looks the WebView up again and clears its cache and history before every load.
     */
    private void loadGame(String url) {
        webView = (WebView) findView(R.id.mobile_webgame_html5game_webview);
        webView.setVisibility(View.VISIBLE);
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowContentAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setSupportZoom(false);
        // The game relies on JavaScript and DOM storage; wide viewport, overview mode and an
        // initial scale of 1 percent let the WebView zoom the page out to fit its width.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        JsBridge jsBridge =new JsBridge(getContext());
        // Only methods of JsBridge marked @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(jsBridge,"AndroidInterface");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // The page can pay itself T-coins through AndroidInterface, so only the game's own
            // site is opened here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Returns true, blocking the load, when the new host differs from the host of the
                // url given to loadGame; e.g. a link from the game's own host to another host is
                // not followed, while a link within the same host loads in place.
                return !Uri.parse(url).getHost().equals(Uri.parse(newUrl).getHost());
            }
        });
        webView.setInitialScale(1);
        webView.loadUrl(url);
    }

    // The results of the game's JavaScript calls are not used.
    private static void onContinueJsResult(String result) {
    }

    private static void onRewardJsResult(String result) {
    }

    private static void onPauseJsResult(String result) {
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mobile_web_game;
    }


    /**
     * webView is still null until initWebGame has run, hence the check.
     */
    @Override
    public void onResume() {
        super.onResume();
        showAdBanners();
        if (webView != null) {
            webView.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
           hideAdBanners();
           pauseWebView();
    }

    /**
     * Both pending ad requests are cancelled so their listeners do not act on a view that is gone;
     * the WebView is destroyed and nulled so onResume and pauseWebView skip it.
     */
    @Override
    public void onDestroyView() {
        destroyAdBanners();
        DataManager.Companion.getInstance().cancelGameDisplayAd();
        DataManager.Companion.getInstance().cancelGameContinueDisplayAd();
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
         // A null or non-numeric game id makes Integer.valueOf throw; the catch keeps the close
         // tracking from stopping the teardown.
         try {
            AnalyticsTracker analyticsTracker = new AnalyticsTracker(getContext());
             analyticsTracker.trackGameClose(Integer.valueOf(gameId));
        }catch (Exception e){
             e.printStackTrace();
        }
        // The superclass teardown runs last, after this fragment's own cleanup.
        super.onDestroyView();
    }



    // Exposed to the game page as "AndroidInterface".
    public class JsBridge {

        Context context;

        JsBridge(Context context){
            this.context=context;
        }

        /**
         * Two actions: Watch Ad fetches a continue ad, No continues the game without a reward.
         */
        private void showContinueDialog() {
            if(tcoinDialog != null){
                tcoinDialog.dismiss();
            }
            tcoinDialog = ConfirmDialog.create(getContext());
            tcoinDialog.showMessageWithTwoActions(R.string.CONTINUE,R.string.Watch_Ad, this::onWatchAdClicked, R.string.no, this::onContinueDeclined, false);
        }

        private void onContinueDeclined(View clicked) {
            tcoinDialog.dismiss();
            continueGame();
        }

        private void onWatchAdClicked(View clicked) {
            tcoinDialog.dismiss();
            loadContinueAd();
        }
        /**
         * Bridge methods run on a WebView background thread, so the dialog is opened on the UI
         * thread.
         */
        @JavascriptInterface
        public void playAds(){
            getActivity().runOnUiThread(this::showContinueDialog);
        }
        /**
         * Expects JSON with an integer "tcoins", e.g. {"tcoins":5} requests 5 coins for this
         * gameId; bad JSON or a missing key throws before any request and is only logged.
         */
        @JavascriptInterface
        public void tcoinRewards(String jsonRequest){
            RequestRewardBody rewards=new RequestRewardBody();
            try {
                JSONObject jsonObject = new JSONObject(jsonRequest);
                int tcoins=jsonObject.getInt("tcoins");
                dataManager.gameRewards(rewards,gameId,tcoins,new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
                    @Override
                    public void onSuccess(RequestRewardResponse data) {
                        handleRewardResponse((RequestRewardResponse) data);
                    }

                    private void handleRewardResponse(RequestRewardResponse data) {

                        // Skipped when there is no response or the fragment is no longer attached
                        // to a context.
                        if (data != null && getContext() != null) {
                            if(data.getReward() != null){
                                ChatbotManager.getInstance().refresh(getContext());
                                data.getReward().setType("game-rewards");
                                // The reward is typed as a game reward, then the total and daily
                                // points from the response are stored and a flag event with true
                                // is posted.
                                PointsManager.of(getContext()).handleReward(data.getReward());
                                PointsManager.of(getContext()).savePoints(data.getPoints());
                                PointsManager.of(getContext()).saveDailyPoints(data.getDailyPoints());
                                EventBus.getDefault().post(new FlagBuilder().setFlag(true));
                            }

                        }
                    }
                    // A failed reward request is ignored.
                    @Override
                    public void onFailed(int code, String msg) {

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GameSelectFragment", "result from JS tcoinRewards: "+ jsonRequest);
            }
        }
    }
    @Override
    public void initViews() {
        dataManager = DataManager.Companion.getInstance();
    }

    /**
     * The game itself is started through post, after the current pass of the UI message queue.
     */
    @Override
    public void onViewCreated(View rootView,Bundle savedInstanceState) {
        super.onViewCreated(rootView,savedInstanceState);
        adStats = new AnalyticsTracker(getContext());
        explainerView = rootView.findViewById(R.id.game_ad_explainer);
        explainerView.findViewById(R.id.game_ad_explainer_closs_button).setOnClickListener(this::onExplainerClose);
        url=getArguments().getString("url");
        gameId= getArguments().getString("id");
         rootView.post(this::initWebGame);
    }

    /**
     * Reached both from the banner controller and from adListener; the container is added before
     * the ad fragment replaces its content, and continueAdPending follows the ad's continue flag.
     */
    @Override
    public void onDisplayAdIgnored(DisplayAdInfo info) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addVideoAdContainer();
            continueAdPending = info.isGameContinue();
            AdEngagementFragment fragment = AdEngagementFragment.newInstance(info.isGameContinue()? "game_continue_ad": "game_ad_engagement", info, info.getEventCode(),this);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.videoAdContainer, fragment).commit();
        }
    }

    /**
     * Clears the earn-T-coins tutorial flag, hides the explainer, records a click and pauses the
     * game; only in a BaseActivity.
     */
    @Override
    public void onDisplayAdShown(DisplayAdInfo ad) {

        if (getActivity() instanceof BaseActivity) {
            TutorialRewardManager.getInstance().setTutorialCompleted(getContext(),TutorialRewardManager.TutorialType.EARN_TCOINS_TUTORIAL,false);
            explainerView.setVisibility(View.GONE);
            PlaybackStats data = toAdData(ad);
            adStats.trackAdClick(data);
            pauseGame();
        }
    }

    /**
     * Every loaded banner is counted as a view; the explainer opens only while the GAME_DISPLAY_AD
     * flag is true, and that flag is reset here, so it opens once per time the flag is set.
     */
    @Override
    public void onDisplayAdLoaded(DisplayAdInfo ad) {
        PlaybackStats data = toAdData(ad);
        adStats.trackAdView(data);
        if(TutorialRewardManager.getInstance().isTutorialCompleted(getContext(),TutorialRewardManager.TutorialType.GAME_DISPLAY_AD)){
            TutorialRewardManager.getInstance().setTutorialCompleted(getContext(),TutorialRewardManager.TutorialType.GAME_DISPLAY_AD,false);
            pauseGame();
            hideAdBanners();
            explainerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onRewardRequestSucceeded(RequestRewardBody requestRewardBody) {
        adStats.trackAdStart(requestRewardBody);
    }

    @Override
    public void onRewardRequestResult(boolean success, RequestRewardBody requestRewardBody) {
        adStats.trackAdComplete(requestRewardBody);
        if(requestRewardBody.isGameContinue()){
            continueAdPending = false;
            if(!TextUtils.isEmpty(requestRewardBody.getRewardMessage())) {
                StatusEvent data = new StatusEvent(0);
                data.setName("error");
                data.setTitle(requestRewardBody.getRewardMessage());
                EventBus.getDefault().post(data);
            }
            webView.evaluateJavascript("javascript:c2_callFunction('execContinue',[1])", WebGameFragment::onRewardJsResult);
        }else{
            // Any other ad is reported as a completed engagement, and a returned reward is
            // credited as a display ad engagement.
            dataManager.displayAdEngagementCompleteView(requestRewardBody, new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
                @Override
                public void onSuccess(RequestRewardResponse data) {
                    handleRewardResponse((RequestRewardResponse) data);
                }
                private void handleRewardResponse(RequestRewardResponse data) {
                    if (data.getReward() != null && getContext() != null) {
                        data.getReward().setType("display_ad_engagement");
                        PointsManager.of(getContext()).handleReward(data.getReward());
                        PointsManager.of(getContext()).savePoints(data.getPoints());
                        PointsManager.of(getContext()).saveDailyPoints(data.getDailyPoints());
                        EventBus.getDefault().post(new FlagBuilder());

                    }
                }
                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }

    @Override
    public void onRewardRequestFailed(RequestRewardBody requestRewardBody) {
        adStats.trackAdPause(requestRewardBody);
    }

    @Override
    public void onRewardRequestCancelled(RequestRewardBody requestRewardBody) {
        adStats.trackAdResume(requestRewardBody);
    }

    @Override
    public void onStreamingInfoLoaded(StreamingInfoResponse streamingInfoResponse) {

    }


    // Builds the tracking record for an ad shown in this game.
    private PlaybackStats toAdData(DisplayAdInfo ad) {
        PlaybackStats data = new PlaybackStats();
        data.setErrorCount(Integer.valueOf(gameId));
        data.setEndTime(ad.getEventCode());
        return data;
    }

    /**
     * Pauses the game while an ad is open and posts a request with "expand" disabled.
     */
    @Override
    public void onAdOpened() {
        pauseGame();
        EventBus.getDefault().post(new RequestBuilder("expand").setEnabled(false));
    }

    @Override
    public void onAdPlayed() {
        refreshBanners();
        removeVideoAd();
        if (continueAdPending) {
            continueAdPending = false;
            continueGame();
        }
    }

    /**
     * Safe to call before the page loads and after onDestroyView, when webView is null.
     */
    void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

}
