/*
 * Plays inline video ads in a FrameLayout through InlineAdPlayer and reports them through a
 * RewardCallback. loadAd builds an AdRequestBuilder from the ad and registers a fresh
 * SpotxListener; the player asks that listener for its request, and a loaded group that has ads
 * stores the player so start can play it. Each observer callback moves to the main thread, where
 * ad start sends the reward request, time updates count watched seconds, completion, skip or close
 * send the reward result, and group completion hides the container.
 */
package oona.tv.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.brarevio.v4.AdRequest;
import com.brarevio.v4.BasePlayer;
import com.brarevio.v4.InlineAdPlayer;
import com.brarevio.v4.ads.AdGroup;
import com.crashlytics.android.Crashlytics;

import java.util.Map;

import oona.tv.api.displayad.Ad;
import oona.tv.callback.RewardCallback;

public class SpotxAdHandler extends AbstractAdHandler {
    private final FrameLayout adContainer;

    private BasePlayer player;

    private InlineAdPlayer adManager;
    private SpotxListener listener3;
    private RewardCallback callback;
    private AdRequestBuilder requestFactory;
    /**
     * The ad count taken from the Ad, used as the pod size; a count of 1 or less adds no pod
     * fields.
     */
    private int adsCount;

    public SpotxAdHandler(RewardCallback rewardCallback, FrameLayout adContainer) {
        this.callback = rewardCallback;
        this.adContainer = adContainer;
        adManager = new InlineAdPlayer(adContainer);
    }

    /**
     * Plays only after onLoadedAds has stored a player; loadAd clears it, so a player from an
     * earlier load is not started.
     */
    public void start() {
        if (player != null) {
            adContainer.setVisibility(View.VISIBLE);
            player.play();
        }
    }

    public void loadAd(final Context context, final Ad ad) {
        try {
            player = null;
            adContainer.setVisibility(View.VISIBLE);

            this.ad = ad;

            // Attaches adPlatformParam to the body again; setRewardBody must already have created
            // it.
            rewardBody.setAdPlatformParam(adPlatformParam);
            adPlatformParam.setAdChannelId(ad.getChannelId());

            // A non-numeric channel id throws here and ends in the catch block.
            final int channelId = Integer.valueOf(ad.getChannelId());
            final int adDuration = ad.getAdDuration();
            final Map<String, String> customParameters = ad.getCustomParameters();

            adsCount = ad.getNumOfAds();
            requestFactory = new AdRequestBuilder(channelId, adDuration, customParameters);
            // A null api key keeps the builder's default.
            requestFactory.setApiKey(ad.getApiKey());

            listener3 = new SpotxListener();

            // Earlier observers are removed so that only this load's listener receives events.
            adManager.unregisterAll();
            adManager.registerObserver(listener3);
            // context must be an Activity; a ClassCastException is caught below like any other
            // exception.
            adManager.load((Activity)context);

        } catch (Exception e) {
            // Failures are logged to Crashlytics, reported as onRetry, and the handler is
            // destroyed; destroyed is never cleared, so onLoadedAds for later loads on this
            // instance returns early.
            Crashlytics.logException(e);
            callback.onRetry();
            destroy();
        }
    }

    /**
     * Skip, close and completion all report false, with whatever watched duration the body holds
     * at that moment.
     */
    private void finishReward() {
        callback.onRewardResult(false, rewardBody);
    }

    private class SpotxListener implements BasePlayer.Observer {

        /**
         * Set on the observer's calling thread in onStart and cleared in onComplete, so one start
         * gives at most one completion report.
         */
        private boolean started = false;

        @Override
        public void onLoadedAds(final BasePlayer player, final AdGroup adGroup, Exception e) {
            // Every callback posts to the main looper, so reward callbacks and view changes run on
            // the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) { // avoid notification once destroyed
                        return;
                    }

                    // Success is judged only by the group having ads; the exception argument is
                    // not read.
                    if (adGroup == null || adGroup.ads.size() <= 0) {
                        Log.i(SpotxAdHandler.class.getName(), "spotXAdGroup empty");
                        callback.onRetry();
                    } else {
                        SpotxAdHandler.this.player = player;
                        callback.onLoadStarted();
                    }
                }
            });
        }

        @Override
        public void onSkip(com.brarevio.v4.ads.Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.i(SpotxAdHandler.class.getName(), "onSkip");
                    finishReward();
                }
            });
        }

        @Override
        public void onTimeUpdate(final com.brarevio.v4.ads.Ad ad, final double v) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Truncated to whole seconds, so 12.9 reports 12.
                    rewardBody.setAdWatchedDuration((int) v);
                    callback.onRewardCount((int) v);
                }
            });
        }

        @Override
        public void onUserClose(com.brarevio.v4.ads.Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.i(SpotxAdHandler.class.getName(), "onUserClose");
                    finishReward();
                }
            });
        }

        @Override
        public void onGroupComplete(AdGroup adGroup) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.GONE);
                    callback.onEmpty();
                }
            });
        }

        @Override
        public void onPlay(com.brarevio.v4.ads.Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Only onLoadedAds checks destroyed; this callback and the other posted ones
                    // still notify after destroy.
                    callback.onRewardClaimed(rewardBody);
                }
            });
        }

        @Override
        public void onStart(final com.brarevio.v4.ads.Ad ad) {

            started = true;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The points come from the handler's Ad, while the id, title and duration come
                    // from the player's ad argument.
                    adPlatformParam.setAdId(ad.id);
                    adPlatformParam.setAdTitle(ad.title);

                    // The body gets this ad's duration before the reward request goes out.
                    rewardBody.setAdDuration((int) ad.durationSeconds);
                    callback.onRewardsLoaded(SpotxAdHandler.this.ad.getPointsRewards(), (int) ad.durationSeconds);
                    callback.onRewardRequested(rewardBody);
                }
            });
        }

        @Override
        public void onError(com.brarevio.v4.ads.Ad ad, Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.GONE);
                    callback.onRetry();
                }
            });
        }

        @Override
        public void onClick(com.brarevio.v4.ads.Ad ad) {
            Log.i(SpotxAdHandler.class.getName(), "onClick");
        }

        @Override
        public void onPause(com.brarevio.v4.ads.Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardFailed(rewardBody);
                }
            });
        }

        @Override
        public void onComplete(final com.brarevio.v4.ads.Ad ad) {

            // A completion without an earlier onStart, or a repeated one, is ignored.
            if(!started) {
                return;
            }

            started = false;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.i(SpotxAdHandler.class.getName(), "onComplete");
                    // Completion credits the full ad duration, so 30.4 seconds becomes 30.
                    rewardBody.setAdWatchedDuration((int) ad.durationSeconds);
                    finishReward();
                }
            });
        }

        @Override
        public void onGroupStart(AdGroup adGroup) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public AdRequest requestForPlayer(final BasePlayer player) {

            // Returns null while no load has created requestFactory; otherwise the built request
            // gets pod fields for adsCount.
            AdRequest ret = null;
            if (requestFactory != null) {
                ret = requestFactory.buildRequest();
                requestFactory.addPodParams(ret, adsCount);
            }

            return ret;
        }
    }
}
