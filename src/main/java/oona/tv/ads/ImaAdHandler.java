/*
 * Plays ads through the Google IMA SDK and turns its events into RewardCallback notifications. The
 * constructor builds a display container over adContainer and an AdsLoader; playAd or
 * playAdForChannel sends a request, onAdsManagerLoaded keeps the AdsManager and routes its events
 * to onAdEvent, and start shows the container and begins playback. When all ads of a request
 * finish, the handler either hides itself or rebuilds the loader and requests the same ad again,
 * until the ad count in ad2 reaches zero.
 */
package oona.tv.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import oona.tv.api.displayad.Ad;
import oona.tv.callback.RewardCallback;

public class ImaAdHandler extends AbstractAdHandler implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

    private Context context;

    private AdsManager adsManager;
    private AdsLoader adsLoader;
    /**
     * Whole seconds of the current ad, set by getAdDuration and reused for the reward body when
     * the ad completes.
     */
    private int adDuration = 0;
    private AdDisplayContainer displayContainer;
    /**
     * Set on the first progress event of an ad and cleared in onAdCompleted, so the reward request
     * goes out once per ad.
     */
    private boolean durationReported = false;
    private Ad ad2;
    private ViewGroup controlsOverlay;

    private final ViewGroup adContainer;
    private ImaSdkFactory sdkFactory;
    private final RewardCallback listener2;

    public ImaAdHandler(Context context, RewardCallback listener2, ViewGroup adContainer, ViewGroup controlsOverlay) throws Throwable {
        this.context = context;
        this.listener2 = listener2;
        this.adContainer = adContainer;
        this.controlsOverlay = controlsOverlay;

        initLoader();
    }

    private void registerControls(final AdDisplayContainer adsContainer) {
        if (controlsOverlay != null) {
            adsContainer.registerVideoControlsOverlay(controlsOverlay);

            // Each direct child of the overlay is registered as well as the overlay itself; deeper
            // descendants are not.
            for(int i=0;controlsOverlay.getChildCount()>i;i++) {
                adsContainer.registerVideoControlsOverlay(controlsOverlay.getChildAt(i));
            }
        }
    }

    /**
     * Whatever the SDK factory throws passes out of here; the constructor rethrows it and restart
     * turns it into onRetry.
     */
    private void initLoader() throws Throwable {
        sdkFactory = ImaSdkFactory.getInstance();
        displayContainer = sdkFactory.createAdDisplayContainer();

        registerControls(displayContainer);

        displayContainer.setAdContainer(adContainer);

        adsLoader = sdkFactory.createAdsLoader(context, sdkFactory.createImaSdkSettings(), displayContainer);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    private void releaseManager() {
        // The loader is kept, but once this handler's listeners are removed its results no longer
        // reach here; restart replaces it with a fresh one.
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
        }

        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    /**
     * Returns 0.0 while there is no manager or no progress info, and reportProgress then reports 0
     * seconds.
     */
    private double getCurrentTime() {
        double ret = 0.0;

        if (adsManager != null) {
            AdProgressInfo adProgressInfo = adsManager.getAdProgressInfo();

            if(adProgressInfo!=null) {
                ret = adProgressInfo.getCurrentTime();
            }
        }

        Log.e("ADTest", "getAdCurrentTime=" + ret);
        return ret;
    }

    private void onAdEvent(AdEvent event) {
        if (destroyed) { // avoid notification once destroyed
            return;
        }
        Log.i("GoogleImaHelper", "SystemMessageEvent:" + event.getType().name());

        switch (event.getType()) {

            case LOADED: {
                listener2.onLoadStarted();
                break;
            }
            case AD_BUFFERING: {
                listener2.onLoadFinished();
                break;
            }
            // Pausing the ad is reported as a failed reward and resuming it as a claimed one.
            case PAUSED: {
                listener2.onRewardFailed(rewardBody);
                break;
            }
            case RESUMED: {
                listener2.onRewardClaimed(rewardBody);
                break;
            }
            case AD_PROGRESS: {

                // Only the first progress event of an ad sets the duration and sends
                // onRewardsLoaded and onRewardRequested; the value getAdDuration returns is
                // ignored and only the field it sets is used.
                if(!durationReported)
                {
                    durationReported = true;

                    getAdDuration(event);
                    int ad_duration = adDuration;

                    rewardBody.setAdDuration(ad_duration);

                    listener2.onRewardsLoaded(ad2.getPointsRewards(), ad_duration);

                    listener2.onRewardRequested(rewardBody);
                }

                reportProgress();
                break;
            }
            // Skipped ads are reported the same way as completed ones, with the watched duration
            // set to the full ad duration rather than the last progress value.
            case COMPLETED:
            case SKIPPED: {
                onAdCompleted();

                int duration = adDuration;

                rewardBody.setAdWatchedDuration(duration);
                rewardBody.setAdDuration(adDuration);

                listener2.onRewardResult(false, rewardBody);
                break;
            }
            case ALL_ADS_COMPLETED: {
                // Example: ad2 holds 2 ads; the first completion leaves 1, so the loader is
                // rebuilt and the same ad is requested again; the second leaves 0, so the
                // container hides and onEmpty fires.
                if (hideIfNoAdsLeft()) {

                    releaseManager();
                    listener2.onEmpty();
                }
                else
                {
                    restart();
                    requestCurrentAd();

                }
                break;
            }
        }
    }

    /**
     * The manager's progress duration comes first: 31.7 sets adDuration to 31 and returns 31.7.
     * With no manager, no progress info or a zero duration, the event's ad duration is truncated
     * into adDuration instead and 0.0 is returned.
     */
    public double getAdDuration(AdEvent event) {
        double ret = 0.0;

        if (adsManager != null) {
            AdProgressInfo adProgressInfo = adsManager.getAdProgressInfo();

            if(adProgressInfo!=null) {
                ret = adProgressInfo.getDuration();

                if(ret>0.0) {
                    adDuration = (int) ret;
                }
            }
        }

        if(ret==0.0)
        {
            adDuration = (int) event.getAd().getDuration();
        }

        Log.e("ADTest", "getAdDuration=" + ret);
        return ret;
    }

    private void onAdCompleted() {
        durationReported = false;
        // The count never goes below zero, so extra completions leave it at 0.
        if (ad2.getNumOfAds() > 0) {
            ad2.setNumOfAds(ad2.getNumOfAds() - 1);
        }
    }

    private boolean hideIfNoAdsLeft() {
        boolean ret = false;

        if (ad2.getNumOfAds() > 0)
            ret = false;
        else {
            ret = true;
            adContainer.setVisibility(View.GONE);
        }

        return ret;
    }

    /**
     * A failure to create the loader becomes onRetry instead of an exception.
     */
    public void restart()
    {
        releaseManager();

        try {
            initLoader();
        } catch (Throwable e1) {
            listener2.onRetry();
        }
    }

    public void requestAds(String adTagUrl, String adsResponse)
    {
        AdsRequest request = sdkFactory.createAdsRequest();

        // Null or empty strings are left unset, so a request may carry a tag URL, an inline
        // response, both or neither.
        if (!TextUtils.isEmpty(adTagUrl)) {
            request.setAdTagUrl(adTagUrl);
        }

        if(!TextUtils.isEmpty(adsResponse)) {
            request.setAdsResponse(adsResponse);
        }

        adsLoader.requestAds(request);
    }

    public void playAd(Ad ad) {
        this.ad2 = ad;
        requestCurrentAd();
    }

    /**
     * Uses the supplied ad response instead of the ad's tag URL, and tags the body with the given
     * channel id.
     */
    public void playAdForChannel(Ad ad, String adsResponse, String channelId) {
        this.ad2 = ad;
        adPlatformParam.setAdChannelId(channelId);
        requestAds(null, adsResponse);
    }

    public void reportProgress() {
        // Rounded to whole seconds, so 12.6 becomes 13, then written to the body and sent as the
        // count.
        final int currentTime = (int) Math.round(getCurrentTime());

        rewardBody.setAdWatchedDuration(currentTime);

        listener2.onRewardCount(currentTime);
    }

    /**
     * Does nothing until onAdsManagerLoaded has supplied a manager.
     */
    public void start() {
        if (adsManager != null) {
            adContainer.setVisibility(View.VISIBLE);
            adsManager.start();
        }
    }

    /**
     * ad2 must already be set by playAd or playAdForChannel; ALL_ADS_COMPLETED also calls this to
     * fetch the next ad.
     */
    public void requestCurrentAd()
    {
        adPlatformParam.setAdChannelId(ad2.getChannelId());
        requestAds(ad2.getVastUrl(), null);
    }

    public void pause() {
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void destroy() {
        // The flag stops notifications from onAdEvent, and the manager is then destroyed.
        super.destroy();
        releaseManager();
    }

    public void resume() {
        if(adsManager !=null)
            adsManager.resume();
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.i("GoogleImaHelper", "onAdError: " + adErrorEvent.getError().getMessage());

        // Errors from either the loader or the manager drop the manager and ask the caller to
        // retry.
        releaseManager();

        listener2.onRetry();
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);

        adsManager.addAdEventListener((AdEvent adEvent)->{
            onAdEvent(adEvent);
        });

        // Listeners are attached before init, so events raised from then on reach onAdEvent.
        adsManager.init();
    }
}
