/*
 * Plays a queue of video ads for one ad slot. Each entry from the AdInfo list goes to a platform
 * handler chosen by its platform string. fetchNextAd starts the head entry, and advanceToNextAd
 * drops it and fetches the next; onRetry, onEmpty and hasMoreAds use these to move on after
 * failures, skips or timeouts. An ad is shown only after both setViewReady and setRewardReady have
 * run, and then tryStartAd starts the matching handler. Reward callbacks update a progress bar and
 * a coin counter, post RewardEvent objects on the default EventBus and forward results to the
 * RewardRequestCallback. Zapr replies are played through the same handler as VAST ads.
 */
package oona.tv.ads;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oonatv.mobile.R;
import com.redbricklane.zapr.basesdk.AdStatusListener;
import com.redbricklane.zapr.videosdk.ZaprVideoAd;
import com.redbricklane.zapr.videosdk.ZaprVideoAdEventListener;
import com.redbricklane.zapr.videosdk.net.VideoAdResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oona.tv.api.AdInfo;
import oona.tv.api.displayad.Ad;
import oona.tv.callback.RewardCallback;
import oona.tv.callback.RewardRequestCallback;
import oona.tv.event.RewardEvent;
import oona.tv.network.model.PointsReward;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.util.CommonUtils;
import oona.tv.util.DebugLogger;
import oona.tv.util.EpisodeQueue;
import oona.tv.util.LoadingOverlay;
import oona.tv.util2.TextFormatter;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives Zapr SDK callbacks directly and reward callbacks through RewardCallback. The
 * constructor calls setListener with this object, and each loader passes the inherited listener to
 * its platform handler.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class VideoAdsHelper extends AbstractAdHandler implements AdStatusListener, ZaprVideoAdEventListener,
        RewardCallback {
    private static final String FREE_WHEEL = "FreeWheel";
    private static final String ZAPR = "Zapr";
    private static final String RUBICON = "Rubicon";
    private static final String PLATFORM_OONA_ADS = "OONAAds";
    private static final String PLATFORM_OONA_ADS_MANAGER = "OONAAdsManager";
    private RewardRequestCallback adsListener;
    // Pending ads in playback order. The head is the entry being loaded or played, and only
    // advanceToNextAd removes it.
    private List<Ad> adQueue = new ArrayList<>();
    // Budget of ads still to complete. It starts at AdInfo.getNumOfAds() and resetAfterAd lowers
    // it by one per ad, so it can reach zero while adQueue still holds entries, e.g. 2 allowed
    // from a list of 3.
    private int adsRemaining;
    private AdInfo adInfo;
    private Context appContext;
    private final View rootView;
    private final View loadingView;
    private final ProgressBar progressBar;
    private final View loadingSetView;
    private final View rewardEarningView;
    private final TextView rewardTextView;
    private LoadingOverlay loadingIndicator;
    private final GifImageView rewardGifView;
    private final View titleView;
    // Start gate: tryStartAd does nothing until rewardReady and viewReady are both true, and
    // neither flag is set back to false.
    private boolean rewardReady = false;
    private boolean viewReady;
    private String adType;
    private Handler handler;
    // Set by onTimeout; once true, later Zapr responses and errors are ignored.
    private boolean timedOut = false;
    private Ad currentAd;
    private String channelId;
    private NetworkAdHandler smaatoAdHelper;
    private InmobiAdHandler inMobiAdHelper;
    private ImaAdHandler vastAdHelper;
    private SpotxAdHandler spotxAdHelper;
    private int totalReward;
    private int adDuration;
    // Reward request body passed to every platform handler; initRewardBody builds it and
    // applyPlatformToBody updates it for each ad.
    private RequestRewardBody rewardBody2;
    // Counts the shown coins from 0 to totalReward; null means the current ad has no animator yet,
    // so the next startCoinAnimation builds a fresh one.
    private ValueAnimator coinAnimator;
    private Long eventCode;
    private boolean inMobiEnabled = true;
    // Set when the VAST handler could not be built; VAST and Zapr entries are then skipped,
    // because both play through that handler.
    private boolean loadFailed = false;

    @SuppressWarnings("unchecked")
    public VideoAdsHelper(Context activity, String adType, AdInfo adInfo, Long eventCode, View adsView, RewardRequestCallback adsListener) {

        this.adInfo = adInfo;
        int numOfAds = this.adInfo.getNumOfAds();

        List<Ad> adList = this.adInfo.getAds();
        this.appContext = activity;
        this.adType = adType;
        this.adsRemaining = numOfAds;
        // The entries are added to this helper's own list, so removals from adQueue leave the
        // AdInfo list as it was.
        this.adQueue.addAll(adList);
        this.eventCode = eventCode;
        this.rootView = adsView;
        this.adsListener = adsListener;

        loadingView = rootView.findViewById(R.id.video_ads_loading);
        progressBar = rootView.findViewById(R.id.video_ads_progress);
        loadingSetView = rootView.findViewById(R.id.loading_set);

        rewardEarningView = rootView.findViewById(R.id.reward_earning);
        rewardTextView = rootView.findViewById(R.id.reward_earning_tv);
        rewardGifView = rootView.findViewById(R.id.reward_earning_giv);

        // Shrink `rewardGifView` to half of its layout size
        ViewGroup.LayoutParams params = rewardGifView.getLayoutParams();
        // Expects explicit pixel sizes in the layout: 120x80 px becomes 60x40 px, and an odd size
        // rounds up, so 75 becomes 38.
        float width = params.width;
        float height = params.height;
        params.width = Math.round(width * 0.5f);
        params.height = Math.round(height * 0.5f);
        rewardGifView.setLayoutParams(params);

        // Setup text label
        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The cast needs rewardTextView's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams) rewardTextView.getLayoutParams();
        labelLayout.setMargins(0, CommonUtils.dpToPxInt(7, activity), 0, 0);
        rewardTextView.setLayoutParams(labelLayout);

        loadingIndicator = LoadingOverlay.create(activity, loadingSetView);
        titleView = rootView.findViewById(R.id.video_ads_title);
        setListener(this);
        // initRewardBody must run before loadVastAdsHelper, which passes rewardBody2 to the VAST
        // handler; in the other order the handler would get null.
        initRewardBody();
        // Any Throwable from building the VAST handler is swallowed, and loadFailed then makes
        // later VAST and Zapr entries skip ahead.
        try {
            loadVastAdsHelper();
        } catch (Throwable ignored) {
            loadFailed = true;
        }
    }

    @Override
    public void adAlreadyLoaded() {
    }

    @Override
    public void adRequestBlocked(int i) {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: adRequestBlocked");
    }

    // Starts the 5-second timeout and then requests a Zapr ad for the entry's channel. The reply
    // is played in onResponseReceived through vastAdHelper, which is why loadFailed skips the
    // entry.
    private void loadZaprAd() {
        if (loadFailed) {
            advanceToNextAd();
            return;
        }
        channelId = currentAd.getChannelId();
        startTimeout();

        ZaprVideoAd zaprVideoAd = new ZaprVideoAd(appContext);
        zaprVideoAd.setZaprVideoAdEventListener(this);
        zaprVideoAd.setRequestForPermissionsEnabled(false);
        zaprVideoAd.setAdStatusListener(this);
        zaprVideoAd.setAdUnitId(currentAd.getChannelId());
        zaprVideoAd.setMaxDuration(currentAd.getAdDuration());
        zaprVideoAd.loadAd();
    }

    // InMobi entries are skipped by advancing the queue while inMobiEnabled is true; the handler
    // is built and loaded only when it is false.
    private void loadInMobiAd() {
        if (inMobiEnabled) {
            advanceToNextAd();
            return;
        }
        LinearLayout adContainer = rootView.findViewById(R.id.inmobi_ad_container);
        inMobiAdHelper = new InmobiAdHandler(adContainer);
        inMobiAdHelper.setListener(listener);
        inMobiAdHelper.setRewardBody(rewardBody2);
        inMobiAdHelper.loadAd(appContext, currentAd);
    }

    // A NetworkAdHandler loads Smaato entries, and tryStartAd shows them later.
    private void loadSmaatoAd() {
        smaatoAdHelper = new NetworkAdHandler();
        smaatoAdHelper.setListener(listener);
        smaatoAdHelper.setRewardBody(rewardBody2);
        smaatoAdHelper.loadAd(appContext, currentAd);
    }

    // One VAST handler serves every VAST-like entry; restart is called before each playAd, here
    // and for Zapr replies.
    private void loadVastAd() {
        if (loadFailed) {
            advanceToNextAd();
            return;
        }
        vastAdHelper.restart();
        vastAdHelper.playAd(currentAd);
    }

    // RewardEvents are not posted for pre-roll and mid-roll slots; each post method and
    // sendRewardPoints return early for them.
    private boolean isPreOrMidRoll() {
        return ("video_ad_pre_roll".equals(adType) || "video_ad_mid_roll".equals(adType));
    }

    // Type 4 is posted by resetAfterAd, just before type 1.
    private void postEventCode4() {
        if (isPreOrMidRoll()) return;
        RewardEvent event = new RewardEvent();
        event.setEventType(4);
        EventBus.getDefault().post(event);
    }

    // Type 2 is posted through notifyRewardEnded when a reward request fails.
    private void postEventCode2() {
        if (isPreOrMidRoll()) return;
        RewardEvent event = new RewardEvent();
        event.setEventType(2);
        EventBus.getDefault().post(event);
    }

    // Type 3 is posted through notifyRewardSkipped when a reward is claimed.
    private void postEventCode3() {
        if (isPreOrMidRoll()) return;
        RewardEvent event = new RewardEvent();
        event.setEventType(3);
        EventBus.getDefault().post(event);
    }

    private void postEventCode1() {
        if (isPreOrMidRoll()) return;
        RewardEvent event = new RewardEvent();
        event.setEventType(1);
        EventBus.getDefault().post(event);
    }

    // Does nothing if the VAST handler was never built.
    private void startCoinAnimation() {
        if (this.vastAdHelper == null) return;

        // The first call for an ad counts linearly from 0 to totalReward over adDuration seconds,
        // e.g. 50 points over 30 s shows 25 after 15 s. Later calls resume the paused animator
        // instead of restarting it.
        if (coinAnimator == null) {
            // Animation is not running
            coinAnimator = ValueAnimator.ofInt(0, totalReward);
            coinAnimator.setInterpolator(new LinearInterpolator());
            coinAnimator.setDuration(TimeUnit.SECONDS.toMillis(adDuration));
            coinAnimator.addUpdateListener(this::updateCoinText);
            coinAnimator.start();
        } else {
            coinAnimator.resume();
        }
    }

    private void pauseCoinAnimation() {
        if (this.vastAdHelper == null) return;
        if (coinAnimator != null) {
            coinAnimator.pause();
        }
    }

    // Runs between ads: hides the coin pile, stops and recycles the GIF to free its native memory,
    // and drops the animator so the next ad counts from zero.
    private void resetRewardView() {
        rewardEarningView.setVisibility(View.GONE);
        Drawable drawable = rewardGifView.getDrawable();
        // The drawable is taken off the view before recycle, so the view never draws a recycled
        // GIF.
        rewardGifView.setImageDrawable(null);
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.stop();
            gifDrawable.recycle();
        }
        if (coinAnimator != null) {
            coinAnimator.pause();
            coinAnimator = null;
        }
    }

    private void notifyListenerReady() {
        if (adsListener != null) adsListener.onAdOpened();
    }

    // Reports that the queue has ended only while the ad view is visible; a hidden view gets no
    // onAdPlayed call.
    private void notifyListenerIfVisible() {
        if (adsListener == null) return;
        if (rootView.getVisibility() == View.VISIBLE) {
            this.adsListener.onAdPlayed();
        }
    }

    // Fires 5 s after a Zapr request with no reply. The flag makes later Zapr callbacks ignore
    // that request, and listener.onRetry is asked to move on.
    private void onTimeout() {
        timedOut = true;
        listener.onRetry();
    }

    private void updateCoinText(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        rewardTextView.setText(TextFormatter.INSTANCE.formatPoints(value));
    }

    // Takes the first tier, in list order, whose duration fits within the ad. It reports that
    // tier's points and, if the tier's duration is positive, shortens the reported duration to it.
    // E.g. tiers (30 s, 50) then (15 s, 20) with a 20 s ad give 20 points over 15 s. If no tier
    // fits, 0 points and the full duration are posted.
    private void sendRewardPoints(List<PointsReward> pointsRewards, int adDuration) { // called on Ad Started callback
        if (isPreOrMidRoll()) return;
        int rewardCoins = 0;
        for (PointsReward pointsReward : pointsRewards) {
            if (adDuration >= pointsReward.getDuration()) {
                if (pointsReward.getDuration() > 0) adDuration = pointsReward.getDuration();
                rewardCoins = pointsReward.getPoints();
                break;
            }
        }
        RewardEvent event = new RewardEvent();
        event.setEventType(0);
        event.setPoints(rewardCoins);
        event.setDuration(adDuration);
        EventBus.getDefault().post(event);
    }

    private void notifyListenerReward(boolean success, RequestRewardBody body) {
        RewardRequestCallback listener = this.adsListener;
        if (listener != null) {
            listener.onRewardRequestResult(success, body);
        }
    }

    // Uses the same first-fit rule as sendRewardPoints but returns only the points, with no
    // shortened duration. It returns 0 when no tier fits or the list is empty.
    private int getPointsForDuration(List<PointsReward> pointsRewards, int adDuration) {
        Log.e("AdTest", "getAdPointsReward ->adDuration: " + adDuration);
        for (PointsReward pointsReward : pointsRewards) {
            Log.i(getClass().getName(), "pointsReward.getDuration(): " + pointsReward.getDuration());
            if (adDuration >= pointsReward.getDuration()) {
                return pointsReward.getPoints();
            }
        }
        return 0;
    }

    // called on Ad Started callback
    private void showRewardCoins(List<PointsReward> pointsRewards, int adTotalDuration) {
        // Keeps the full duration and the points for startCoinAnimation; unlike sendRewardPoints,
        // this also runs for pre-roll and mid-roll slots.
        this.adDuration = adTotalDuration;
        this.totalReward = getPointsForDuration(pointsRewards, adTotalDuration);
        Log.e("AdTest", "onRewardCoinsPileShow: pointsRewards=" + totalReward);
        Log.e("AdTest", "onRewardCoinsPileShow: adTotalDuration=" + adTotalDuration);

        // The pile is shown only when the ad can earn points, and onRewardCount checks this
        // visibility to decide whether to animate.
        if (totalReward > 0) {
            rewardEarningView.setVisibility(View.VISIBLE);
            try {
                GifDrawable gifFromResource = new GifDrawable(appContext.getResources(), R.drawable.tcoins_pile2);
                // A loop count of 0 makes the GIF loop forever.
                gifFromResource.setLoopCount(0);
                rewardGifView.setImageDrawable(gifFromResource);
                gifFromResource.start();
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
            }

        } else {
            // hide the coin pile when there are no points to earn
            rewardEarningView.setVisibility(View.GONE);
        }
    }

    // Game ad types get a new body with the game id and the current time as event code, and
    // "game_continue_ad" also sets the continue flag. Every other type takes its body from the
    // EpisodeQueue singleton.
    private void initRewardBody() {
        if ("game_ad_engagement".equals(adType) || "game_continue_ad".equals(adType)) {
            rewardBody2 = new RequestRewardBody();
            if ("game_continue_ad".equals(adType)) {
                rewardBody2.setGameContinue(true);
            }
            rewardBody2.setGameId(adInfo.getGameId());
            rewardBody2.setEventCode(Calendar.getInstance().getTimeInMillis());
        } else {
            EpisodeQueue queue = EpisodeQueue.getInstance();
            rewardBody2 = queue.buildRewardBody();
        }
        // A positive eventCode from the caller replaces the timestamp above; it is unboxed here,
        // so it must not be null.
        rewardBody2.setAdType(adType);
        if (eventCode > 0) {
            rewardBody2.setEventCode(eventCode);
        }
    }

    // fetchNextAd calls this before the platform loader runs, so the body carries the current
    // entry's platform and reward message.
    private void applyPlatformToBody() {
        String platform = currentAd.getPlatform();
        rewardBody2.setPlatform(platform);
        rewardBody2.setRewardMessage(currentAd.getRewardMessage());
    }

    // SpotX needs an API level above Jelly Bean MR2 (18); on older devices its entries are
    // skipped.
    private void loadSpotXAd() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            spotxAdHelper = new SpotxAdHandler(listener, rootView.findViewById(R.id.spotx_ad_view));
            spotxAdHelper.setRewardBody(rewardBody2);
            spotxAdHelper.loadAd(appContext, currentAd);
        } else {
            advanceToNextAd();
        }
    }

    // Only the constructor calls this, so one VAST handler is built for all VAST and Zapr entries;
    // if it throws, the constructor sets loadFailed.
    private void loadVastAdsHelper() throws Throwable {
        vastAdHelper = new ImaAdHandler(appContext, listener, rootView.findViewById(R.id.vast_ads_container),
                rootView.findViewById(R.id.ad_friendly_view_container));
        vastAdHelper.setRewardBody(rewardBody2);
    }

    // Clears any pending timeout before posting a new one, so only the latest request can time
    // out. new Handler() binds to the calling thread's Looper, so this must run on a thread that
    // has one.
    private void startTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler = new Handler();
        }
        handler.postDelayed(this::onTimeout, 5000);
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        rootView.requestFocus();
    }

    // The bar's scale is the ad duration, and the counts from onRewardCount are later set on that
    // same scale.
    public void showProgress(int adDuration) {
        Log.e("ADTest", "videoAdStartaduration= " + adDuration);
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(adDuration);
        progressBar.setProgress(0);
    }

    // Reward tiers arriving from a handler mark the start of the ad.
    @Override
    public void onRewardsLoaded(List<PointsReward> rewards, int total) {
        onAdStarted(rewards, total);
    }

    // Sets up the bar, posts the type 0 reward event, shows the coin pile and then tells the
    // caller onAdOpened.
    public void onAdStarted(List<PointsReward> pointsRewards, int adDuration) {
        Log.e("ADTest", "onAdStart duration=" + adDuration);
        showProgress(adDuration);
        sendRewardPoints(pointsRewards, adDuration);
        showRewardCoins(pointsRewards, adDuration);
        notifyListenerReady();
    }

    // Destroys the base handler first and then each platform handler; a platform that never came
    // up has a null handler, which is skipped.
    public void release() {
        super.destroy();
        if (spotxAdHelper != null) {
            spotxAdHelper.destroy();
        }
        if (vastAdHelper != null) {
            vastAdHelper.destroy();
        }
        if (inMobiAdHelper != null) {
            inMobiAdHelper.destroy();
        }
        if (smaatoAdHelper != null) {
            smaatoAdHelper.destroy();
        }
    }

    // A progress tick means playback is under way, so the loading view is hidden first.
    public void updateProgress(int duration) {
        hideLoading();
        progressBar.setProgress(duration);
    }

    // Loads the head of adQueue without removing it, since advanceToNextAd removes it later. When
    // the queue is empty, the caller is told that ads have ended, if the view is visible.
    public void fetchNextAd() {
        if (adQueue.size() > 0) {
            currentAd = adQueue.get(0);
            // The entry gets the current budget, e.g. 2 once one of three allowed ads has
            // completed.
            currentAd.setNumOfAds(adsRemaining);
            loadingView.setVisibility(View.VISIBLE);
            if (rootView.getVisibility() == View.VISIBLE) {
                loadingIndicator.showAdLoading();
            }
            String platform = currentAd.getPlatform();
            applyPlatformToBody();
            DebugLogger.from(appContext)
                    .logWithClassName("VideoAdsHelper: fetchAd( " + platform + " )");
            // The default label shares the VAST branch, so an unknown platform plays through the
            // VAST handler; a null platform throws here.
            switch (platform) {
                default:
                case FREE_WHEEL:
                case PLATFORM_OONA_ADS:
                case PLATFORM_OONA_ADS_MANAGER:
                case RUBICON:
                    loadVastAd();
                    break;
                case ZAPR:
                    loadZaprAd();
                    break;
                case "InMobi":
                    loadInMobiAd();
                    break;
                case "Smaato":
                    loadSmaatoAd();
                    break;
                case "SpotX":
                    loadSpotXAd();
                    break;
            }
        } else {
            notifyListenerIfVisible();
        }
    }

    @Override
    public void onRewardRequested(RequestRewardBody body) {
        if (adsListener != null) adsListener.onRewardRequestSucceeded(body);
        hideLoading();
    }

    // resetAfterAd posts the end events and counts the ad against the budget before the caller
    // sees the result.
    @Override
    public void onRewardResult(boolean success, RequestRewardBody body) {
        resetAfterAd();
        notifyListenerReward(success, body);
    }

    // A failed reward request posts type 2 and stops the coin counter where it was.
    @Override
    public void onRewardFailed(RequestRewardBody body) {
        RewardRequestCallback listener = this.adsListener;
        if (listener != null) {
            listener.onRewardRequestFailed(body);
        }
        notifyRewardEnded();
        pauseCoinAnimation();
    }

    // Each count tick moves both the bar and the coin counter. The counter runs only when
    // showRewardCoins made the pile visible, that is when totalReward > 0.
    @Override
    public void onRewardCount(int count) {
        updateProgress(count);
        // start or resume the coin animation
        if (rewardEarningView.getVisibility() == View.VISIBLE) {
            startCoinAnimation();
        }
    }

    // A claimed reward goes to the caller as cancelled and posts type 3.
    @Override
    public void onRewardClaimed(RequestRewardBody body) {
        RewardRequestCallback listener = this.adsListener;
        if (listener != null) {
            listener.onRewardRequestCancelled(body);
        }
        notifyRewardSkipped();
    }

    // Returns true when nothing more will play, because the budget is used up or advancing found
    // no entry left. While budget remains, it advances the queue and starts the next ad as a side
    // effect; with a budget of 0 it returns true without touching the queue.
    public boolean hasMoreAds() {
        return adsRemaining <= 0 || !advanceToNextAd();
    }

    // Drops the head, hides the title and bar, and fetches the new head if one is left, returning
    // true. Loaders that skip their entry call back into this method, so several unplayable
    // entries in a row are passed over recursively.
    public boolean advanceToNextAd() {
        if (adQueue.size() > 0) {
            adQueue.remove(0);
        }

        titleView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if (rootView.getVisibility() == View.VISIBLE) {
            loadingIndicator.showAdLoading();
        }
        if (adQueue.size() > 0) {
            loadingView.setVisibility(View.VISIBLE);
            fetchNextAd();
            return true;
        }

        return false;
    }

    // Whichever of setViewReady and setRewardReady is called last starts the ad.
    public void setViewReady() {
        viewReady = true;
        tryStartAd();
    }

    public void setRewardReady() {
        rewardReady = true;
        tryStartAd();
    }

    // Needs currentAd to be already set by fetchNextAd. Zapr sits with the VAST cases because Zapr
    // replies play through vastAdHelper. If the platform's handler was never built it is null, and
    // nothing starts.
    public void tryStartAd() {
        if (viewReady && rewardReady) {
            show();
            String platform = currentAd.getPlatform();
            String platform1 = platform;
            Log.e("ADTest", "platform=" + platform1);
            switch (platform) {
                default:
                case FREE_WHEEL:
                case PLATFORM_OONA_ADS:
                case PLATFORM_OONA_ADS_MANAGER:
                case ZAPR:
                case RUBICON:
                    if (vastAdHelper != null) {
                        vastAdHelper.start();
                    }
                    break;
                case "InMobi":
                    if (inMobiAdHelper != null) {
                        inMobiAdHelper.showAd(appContext);
                    }
                    break;
                case "Smaato":
                    if (smaatoAdHelper != null) {
                        smaatoAdHelper.show();
                    }
                    break;
                case "SpotX":
                    if (spotxAdHelper != null) {
                        spotxAdHelper.start();
                    }
                    break;
            }
        }
    }

    // INVISIBLE rather than GONE keeps the loading view's space in the layout.
    public void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
        loadingIndicator.hide();
    }

    public void notifyRewardSkipped() {
        postEventCode3();
    }

    public void notifyRewardEnded() {
        postEventCode2();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    // Resets the view between ads and spends one unit of the budget; this decrement is what lets
    // hasMoreAds stop once AdInfo's number of ads has completed.
    public void resetAfterAd() {
        // immediately reset view
        progressBar.setMax(0);
        progressBar.setProgress(0);

        // Types 4 and 1 are posted, in that order, for each completed ad outside pre-roll and
        // mid-roll.
        postEventCode4();
        postEventCode1();

        resetRewardView();
        adsRemaining--;
    }

    // Only the VAST handler, which also plays Zapr ads, can be paused; other platforms keep
    // playing.
    public void pauseAd() {
        if (vastAdHelper != null) vastAdHelper.pause();
    }

    public void resumeAd() {
        if (vastAdHelper != null) vastAdHelper.resume();
    }

    @Override
    public void onAdReady(VideoAdResponse videoAdResponse, String s) {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onResponseReceived");
    }

    @Override
    public void onResponseReceived(VideoAdResponse videoAdResponse) {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onResponseReceived");
        // The timeout is cancelled first, so it cannot fire during playback.
        cancelTimeout();
        // The Zapr markup plays on the stored channel unless the helper was destroyed or the 5 s
        // timeout already fired, in which case the reply is dropped.
        if (!destroyed && !timedOut) {
            vastAdHelper.restart();
            vastAdHelper.playAdForChannel(currentAd, videoAdResponse.adm, channelId);
        }
    }

    @Override
    public void onVideoAdClicked() {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onVideoAdClicked");
    }

    @Override
    public void onVideoAdError(int i, String s) {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onVideoAdError");
        cancelTimeout();
        // A Zapr error moves on through onRetry, unless the timeout already did so or the helper
        // was destroyed.
        if (!destroyed && !timedOut) {
            listener.onRetry();
        }
    }

    @Override
    public void onVideoAdFinished() {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onVideoAdFinished");
    }

    @Override
    public void onVideoAdStarted() {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onVideoAdStarted");
    }

    @Override
    public void onVideoPlayerClosed() {
        DebugLogger.from(appContext).logWithClassName("ZaprVideoAdEventListener: onVideoPlayerClosed");
    }

    @Override
    public void onLoadStarted() {
        // A handler that starts loading opens the reward gate for tryStartAd.
        setRewardReady();
    }

    @Override
    public void onLoadFinished() {
        // Shows the loading view and stops the coin counter until the next count tick resumes it.
        showLoading();
        pauseCoinAnimation();
    }

    @Override
    public void onEmpty() {
        // hasMoreAds returns true when nothing else will play, so the caller hears that the queue
        // has ended; otherwise the next ad is already being fetched.
        if (hasMoreAds()) {
            notifyListenerIfVisible();
        }
    }

    @Override
    public void onRetry() {
        // Skips to the next entry, or reports the end of the queue when no entry is left.
        if (!advanceToNextAd()) {
            notifyListenerIfVisible();
        }
    }
}
