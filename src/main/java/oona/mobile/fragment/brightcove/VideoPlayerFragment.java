/*
 * Plays a list of episodes in a Brightcove ExoPlayer view, either as a preview player (player_mode
 * other than 0) or as the full player that tracks analytics and shows ads. The arguments seed a
 * one-entry list. The full player then takes the EpisodeQueue's episodes and steps through them on
 * completion, on source errors and on play_next or play_prev bus events. Each load clears the view
 * and then either adds a Video built from the streaming URL or looks the Brightcove id up in a
 * Catalog. In full mode each load also asks MainActivity for streaming info, whose answer places
 * banners, the pre-roll and the mid-roll. Player events, EventBus messages and ad callbacks all
 * share fields such as currentIndex, currentVideoId, adViews and videoAds.
 */
package oona.mobile.fragment.brightcove;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.FlagBuilder;
import oona.mobile.fragment.MediaControllerFragment;
import oona.tv.base.BaseActivity;
import oona.tv.api.DataManager;
import oona.tv.api.Episode;
import oona.tv.api.Preview;
import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.api.displayad.DisplayAds;
import oona.tv.api.videoAd.VideoAdInfo;
import oona.tv.api.videoAd.VideoAds;
import oona.tv.event.PlayerOptions;
import oona.tv.event.RequestBuilder;
import oona.tv.event.TextHolder;
import oona.tv.fragment.AbstractFragment;
import oona.tv.fragment.AdEngagementFragment;
import oona.tv.callback.AdCallback;
import oona.tv.callback.RewardRequestCallback;
import oona.tv.model.PlaybackStats;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.RequestRewardResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.AppConfig;
import oona.tv.util.CommonUtils;
import oona.tv.util.DebugLogger;
import oona.tv.util.DisplayAdController;
import oona.tv.util.EpisodeQueue;
import oona.tv.util.LoadingOverlay;
import oona.tv.util.PointsManager;
import oona.tv.util.StillViewBinder;
import oona.tv.util.YoutubePlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the AdCallback handed to MainActivity and to ad fragments, and as the
 * RewardRequestCallback for the engagement ad's reward flow.
 */
public class VideoPlayerFragment extends AbstractFragment implements AdCallback, RewardRequestCallback {

    /**
     * 0 selects the full player; any other value turns isPreview on in onCreateView.
     */
    private int playerMode;
    private boolean isPreview;
    private float lastPosition;
    private View playerContainer;
    private View loadingSetView;
    private View loadingSpinner;
    private String logTag;
    /**
     * Static, so one value is shared by all instances; only the full player writes it, with the
     * preview it last loaded.
     */
    public static Preview currentPreview;
    private boolean paused = false;
    private LoadingOverlay loadingHelper;
    private boolean buffering = false;
    private boolean firstBufferDone = false;
    private String currentVideoId;
    /**
     * Set true on didPlay and false on didPause; onStreamingInfoLoaded reads it to decide whether
     * new banners start at once.
     */
    private boolean adCompletePending = false;
    private BrightcoveExoPlayerVideoView videoView;
    /**
     * Position in episodes; clampIndex turns any out-of-range value back to 0.
     */
    private int currentIndex = 0;
    private AnalyticsTracker adManager;
    private DataManager dataManager = DataManager.Companion.getInstance();
    private List<Episode> episodes = new ArrayList<>();

    /**
     * Counts source errors since the last setPreview; playVideo stops advancing once it reaches
     * the episode count, so a list with no playable entry does not loop forever.
     */
    private int retryCount = 0;

    /**
     * The pending Catalog lookup, kept so that releaseCurrentPlayback can cancel it before a new
     * source loads.
     */
    private CatalogVideoListener catalogListener;

    private VideoAds videoAds;
    /**
     * Posted on the video view by scheduleMidRoll; it reads videoAds when it runs, not when it is
     * posted.
     */
    private final Runnable midRoll = () -> playVideoAd("video_ad_mid_roll", videoAds.getMidroll());

    public VideoPlayerFragment() {
    }

    /**
     * Preview mode is later derived from playerMode in onCreateView. The preview travels as its
     * raw JSON string and is parsed back with Gson.
     */
    public static VideoPlayerFragment newInstance(Preview preview, boolean isPreview, int playerMode) {
        VideoPlayerFragment f = new VideoPlayerFragment();

        Bundle args = new Bundle();
        args.putString("preview", preview.getRaw());
        args.putInt("player_mode", playerMode);
        f.setArguments(args);
        return f;
    }

    /**
     * Only under MainActivity, this asks it to load streaming info, passing this fragment as the
     * AdCallback.
     */
    private void registerWithActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).loadStreamingInfo((AdCallback) this);
        }
    }

    /**
     * One listener instance serves every on() and once() registration, so all player events reach
     * onBrightcoveEvent.
     */
    private EventListener eventListener = event -> VideoPlayerFragment.this.onBrightcoveEvent(event);

    private void onBrightcoveEvent(Event event) {
        String eventType = event.getType();
        DebugLogger.from(getContext()).logWithClassName("Brightcove EventListener eventType: " + eventType);

        // Registered types that have no case here, such as error, didSetVideo or renditionChanged,
        // are only logged.
        switch (eventType) {
            // No break: bufferingStarted falls through so that it also shows the spinner, as
            // didSetSource does.
            case "bufferingStarted":
                buffering = true;
            case "didSetSource":
                setLoadingVisible(true);
                break;
            case "bufferingCompleted":
                setLoadingVisible(false);
                buffering = false;
                // The overlay is hidden only on the first buffering completion; later rebuffers
                // toggle just the spinner.
                if (!firstBufferDone) {
                    firstBufferDone = true;
                    loadingHelper.hide();
                }
                break;
            case "didPlay":
                onPlayStarted();
                break;
            case "didPause":
                onPauseEvent();
                break;
            case "completed":
                onVideoCompleted();
                break;
            case "sourceNotFound":
            case "sourceNotPlayable":
                handleSourceError();
                buffering = false;
                break;
            case "progress":
                onProgress();
                break;
            case "captionsLanguages":
                onCaptionsLanguages();
                break;
            // Whenever the SDK shows or builds its own controls, they are stripped at once.
            case "didShowMediaControls":
            case "controlBarCreated":
                hideMediaControls();
                break;
        }
    }

    /**
     * Does nothing without a regular-interval banner or outside MainActivity. Otherwise the banner
     * is placed in the activity's ad_group view as rightBanner, reports to this fragment and joins
     * adViews, so play and pause reach it.
     */
    private void showDisplayAd(DisplayAds ad) {
        Log.i(logTag, "setDisplayAd ad=" + (ad != null ? ad.getRaw() : null));
        if (ad == null || !(getActivity() instanceof MainActivity) || ad.getRegularInterval() == null) return;

        ad.getRegularInterval().setPosition("rightBanner");
        adViews.add(DisplayAdController.newInstance(getActivity(), ad.getRegularInterval()
                , getActivity().findViewById(R.id.ad_group), true).setAdListener(this));
    }

    private void playVideo(boolean previous) {
        Log.i(logTag, "playVideo isPrevious = " + previous);
        Log.i(logTag, "playVideo current index =" + currentIndex);

        // With at most one entry, the full player first pulls the queue's list so there is
        // somewhere to step to.
        if (!isPreview && episodes.size() <= 1) {
            loadEpisodeList();
        }

        // Realigns currentIndex to the video actually loaded, in case the list was replaced. After
        // a source error currentVideoId is null and the index is kept.
        updateIndexFromVideoId(currentVideoId);

        //update next index
        currentIndex = (previous ? currentIndex - 1 : currentIndex + 1);
        lastPosition = 0;

        // Example: with 3 episodes, the third source error since setPreview leaves retryCount at
        // 3, and nothing more is loaded.
        if (retryCount >= episodes.size()) {
            return;
        }

        // Stepping past either end lands on 0: next from index 3 of 4 gives 4, and previous from 0
        // gives -1, and both become 0.
        clampIndex();
        loadCurrentPreview();

    }

    private void onPlayStarted() {
        if (adManager != null && !isPreview) {
            // Integer.valueOf throws NumberFormatException if the queue's channel id is not
            // numeric; a missing episode id is sent as -1.
            int appChannelId = Integer.valueOf(EpisodeQueue.getInstance().getChannelId());
            int appEpisodeId = (EpisodeQueue.getInstance().getEpisodeId()) != null ? Integer.valueOf(EpisodeQueue.getInstance().getEpisodeId()) : -1;

            adManager.trackVideoStart(appChannelId, appEpisodeId, false, false);
        }
        EventBus.getDefault().post(new PlayerOptions("on_play").setMuted(isPreview));
        loadingHelper.hide();
        // Marks content as playing, so banners added later by onStreamingInfoLoaded resume at
        // once.
        adCompletePending = true;
        resumeAdViews();
        // Re-arms the mid-roll from the current position, which also covers content resuming after
        // an ad.
        scheduleMidRoll();
    }

    private void onPauseEvent() {
        if (!isPreview && adManager != null) {
            adManager.pauseWatchTimer();
        }

        EventBus.getDefault().post(new PlayerOptions("on_pause").setMuted(isPreview));
        adCompletePending = false;
        pauseAdViews();
        // A pause cancels the pending mid-roll; the next didPlay schedules it again.
        videoView.removeCallbacks(midRoll);
    }

    private void onVideoCompleted() {
        reportVideoStopped();

        YoutubePlayerManager.getInstance().setCurrentPlayer(null);

        Log.i(logTag, "youtube ended->playVideo");
        // Completion advances to the next entry, wrapping to 0 after the last one.
        playVideo(false);

    }

    private void reportVideoStopped() {
        if (adManager != null && !isPreview) {
            adManager.trackVideoEnd();
        }
    }

    private void handleSourceError() {
        retryCount++;
        // With the id cleared, playVideo's realignment keeps currentIndex, so the step starts from
        // the failed entry.
        currentVideoId = null;
        if (!isPreview) {
            playVideo(false);
        } else {
            // Preview mode does not advance; it shows the error overlay over the preview image
            // instead.
            Preview preview = episodes.get(currentIndex).getPreview();
            loadingHelper.showError(preview.getEpisodeId() != null, preview.getImageUrl());
        }
    }

    private void onProgress() {
        if (!isPreview) {
            // Full mode also reports the duration, carried in the width field; the position goes
            // out in the height field in both modes.
            EventBus.getDefault().post(new PlayerOptions("on_duration").setWidth(videoView.getDuration()));
        }
        EventBus.getDefault().post(new PlayerOptions("on_progress")
                .setMuted(isPreview).setHeight(baseVideoView.getCurrentPosition()));
    }

    private void loadCurrentPreview() {
        // Banners stop in both modes before the source changes. The full player then releases them
        // and requests streaming info for the new entry.
        pauseAdViews();

        try {
            // An out-of-range index or a missing preview throws here and is caught below. That
            // skips the load but still rebuilds the overlay.
            Preview preview = episodes.get(currentIndex).getPreview();
            if (!isPreview) {
                reportVideoStopped();
                removeAdViews();
                EpisodeQueue.getInstance().updatePlaying(true, false, preview);
                registerWithActivity();
            }

            String youtubeId = preview.getStreamingUrl();
            String brightcoveId = preview.getBrightcoveId();
            String deliveryType = preview.getDeliveryType();

            // Must run before the new source is added: it empties the view and cancels any catalog
            // lookup whose late answer would add a stale video.
            releaseCurrentPlayback();

            // The streaming URL wins over the Brightcove id. Its delivery type is HLS when the
            // value reads HLS in any case, any other non-null value gives MP4, and a null value
            // uses the untyped Video.createVideo.
            if (!TextUtils.isEmpty(youtubeId)) {
                currentVideoId = youtubeId;
                Log.i(logTag, "@playVideo youtube id= : " + currentVideoId);
                Video video = deliveryType != null ? Video.createVideo(youtubeId, DeliveryType.HLS.name().equalsIgnoreCase(deliveryType) ? DeliveryType.HLS : DeliveryType.MP4) : Video.createVideo(youtubeId);
                baseVideoView.add(video);
                baseVideoView.start();
                // Only the full player seeks to the stored start position.
                if (!isPreview) {
                    baseVideoView.seekTo(preview.getStartPosition());
                }
            } else if (!TextUtils.isEmpty(brightcoveId)) {
                currentVideoId = brightcoveId;
                // This is asynchronous: CatalogVideoListener adds and starts the video when the
                // lookup answers.
                loadCatalogVideo(preview);
            } else {
                handleSourceError();
                // The full player has already moved on to the next entry.
                if (!isPreview) return;
            }

            if (!isPreview) {
                currentPreview = preview;
                // Auto-play is announced only when the queue holds no episode; the image URL
                // travels in the quality field.
                EventBus.getDefault().post(new PlayerOptions("on_set").setAutoPlay(!EpisodeQueue.getInstance().hasEpisode()).setQuality(preview.getImageUrl()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh overlay is built on every load, replacing the one from onCreateView or the
        // previous load.
        loadingHelper = LoadingOverlay.create(getContext(), loadingSetView);

        if (isPreview) {
            loadingHelper.hide();
        } else {
            loadingHelper.showVideoLoading();
        }
    }


    private void releaseCurrentPlayback() {
        if (baseVideoView != null) {
            baseVideoView.pause();
            baseVideoView.clear();
            // Registers a one-time captionsLanguages listener each time the view is cleared.
            baseVideoView.getEventEmitter().once("captionsLanguages", eventListener);
        }
        if (catalogListener != null) {
            // A cancelled listener ignores both its result and its error.
            catalogListener.markCancelled();
            catalogListener = null;
        }
    }

    private void clampIndex() {
        if ((currentIndex < 0) || (currentIndex >= episodes.size())) {
            currentIndex = 0;
        }
        Log.i(logTag, "updateIndex index =" + currentIndex);
    }

    /**
     * Runs from onViewCreated. Player events go to the shared listener, both kinds of built-in
     * media controller are detached, and in full mode scrubbing on the activity's
     * MediaControllerFragment seeks the player. The seed preview loads first; after that the
     * queue's list replaces the list and realigns the index.
     */
    private void initBrightcoveView() {
        Log.i(logTag, "initYoutubeView preview=" + isPreview);
        EventEmitter eventEmitter = baseVideoView.getEventEmitter();
        eventEmitter.on("didSetSource", eventListener);
        eventEmitter.on("didSetVideo", eventListener);
        eventEmitter.on("didPlay", eventListener);
        eventEmitter.on("didPause", eventListener);
        eventEmitter.on("completed", eventListener);
        eventEmitter.on("sourceNotFound", eventListener);
        eventEmitter.on("sourceNotPlayable", eventListener);
        eventEmitter.on("bufferingStarted", eventListener);
        eventEmitter.on("bufferingCompleted", eventListener);
        eventEmitter.on("error", eventListener);
        eventEmitter.on("progress", eventListener);
        eventEmitter.on("renditionChanged", eventListener);
        eventEmitter.on("didShowMediaControls", eventListener);
        eventEmitter.on("controlBarCreated", eventListener);

        // Both overloads are called with null because each cast selects a different setter,
        // detaching each controller type.
        baseVideoView.setMediaController((MediaController) null);
        baseVideoView.setMediaController((BrightcoveMediaController) null);
        baseVideoView.getVideoStillDisplay().removeListeners();

        new StillViewBinder(baseVideoView.getStillView(), baseVideoView.getEventEmitter());

        if (!isPreview) {
            Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_media_controller);
            if (frag != null) {
                ((MediaControllerFragment) frag).setTimeBarListener(adCallback);
            }
        }

        loadCurrentPreview();
        loadEpisodeList();
    }

    /**
     * Hides both controller kinds and removes their child views, so nothing of the SDK's controls
     * stays visible.
     */
    private void hideMediaControls() {
        if (baseVideoView != null) {
            if (baseVideoView.getBrightcoveMediaController() != null) {
                baseVideoView.getBrightcoveMediaController().hide();
                baseVideoView.getBrightcoveMediaController().getBrightcoveControlBar().setBackgroundResource(android.R.color.transparent);
                baseVideoView.getBrightcoveMediaController().getBrightcoveControlBar().removeAllViews();
            }
            if (baseVideoView.getMediaController() != null) {
                baseVideoView.getMediaController().hide();
                baseVideoView.getMediaController().setBackgroundResource(android.R.color.transparent);
                baseVideoView.getMediaController().removeAllViews();
            }
        }
    }

    private void onCaptionsLanguages() {
    }

    /**
     * Live banner controllers; removeAdViews releases all of them and empties the list.
     */
    private ArrayList<DisplayAdController> adViews = new ArrayList<>();

    private TimeBar.OnScrubListener adCallback = new TimeBar.OnScrubListener() {
        public void onScrubStart(TimeBar adPlayer, long currentPos) {
        }

        // Seeks while dragging, narrowing the long position to int; scrub start and stop do
        // nothing.
        public void onScrubMove(TimeBar adPlayer, long totalTime) {
            if (videoView != null) {
                videoView.seekTo((int) totalTime);
            }
        }

        public void onScrubStop(TimeBar adPlayer, long currentPos, boolean playWhenReady) {
        }
    };

    private void resumeAdViews() {
        for (DisplayAdController adAdController : adViews) {
            adAdController.onVideoStarted();
        }
    }

    private void pauseAdViews() {
        for (DisplayAdController adAdController : adViews) {
            adAdController.onVideoStopped();
        }
    }

    /**
     * Posts visibility enabled on the bus before releasing every banner.
     */
    private void removeAdViews() {
        EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(true));
        for (DisplayAdController adAdController : adViews) {
            adAdController.release();
        }
        adViews.clear();
    }

    @Override
    public void onDisplayAdLoaded(DisplayAdInfo ad) {
        PlaybackStats creativeData = createAdEvent(ad);
        adManager.trackAdView(creativeData);
    }

    @Override
    public void onRewardRequestSucceeded(RequestRewardBody callbackApi) {
        // Stamps the content position onto the request body before the start is tracked.
        callbackApi.setVideoTime((long) (baseVideoView.getCurrentPosition()));
        adManager.trackAdStart(callbackApi);
    }

    /**
     * A failed request is tracked as an ad pause and a cancelled one as an ad resume.
     */
    @Override
    public void onRewardRequestFailed(RequestRewardBody callbackApi) {
        adManager.trackAdPause(callbackApi);
    }

    @Override
    public void onRewardRequestCancelled(RequestRewardBody callbackApi) {
        adManager.trackAdResume(callbackApi);
    }

    @Override
    public void onRewardRequestResult(boolean success, RequestRewardBody callbackApi) {
        Log.i(logTag, "onAdComplete");
        Log.i(logTag, "onAdComplete -> ad duration= " + callbackApi.getAdDuration());
        // Completion is tracked before the engagement-complete request goes out; the reward is
        // applied only from that request's response.
        adManager.trackAdComplete(callbackApi);
        dataManager.displayAdEngagementCompleteView(callbackApi, new NetworkCallbackInterface.OnPostNetworkListener() {
            @Override
            public void onSuccess(BaseResponse data) {
                handleRewardResponse((RequestRewardResponse) data);
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }

            private void handleRewardResponse(RequestRewardResponse data) {
                // Skipped when the response has no reward or the fragment has no context.
                // Otherwise points and daily points are saved, the reward is handled as
                // display_ad_engagement, and a FlagBuilder event is posted.
                if (data.getReward() != null && getContext() != null) {
                    data.getReward().setType("display_ad_engagement");
                    PointsManager.of(getContext()).savePoints(data.getPoints());
                    PointsManager.of(getContext()).saveDailyPoints(data.getDailyPoints());
                    PointsManager.of(getContext()).handleReward(data.getReward());
                    EventBus.getDefault().post(new FlagBuilder());
                }
            }
        });
    }

    /**
     * Old banners are dropped before the new response's banner is added. They are resumed at once
     * only when adCompletePending is set. Then the stream's mid-roll is timed and its pre-roll plays.
     */
    @Override
    public void onStreamingInfoLoaded(StreamingInfoResponse data) {
        removeAdViews();
        showDisplayAd(data.getDisplayAds());
        if (adCompletePending) {
            resumeAdViews();
        }
        // Stored before scheduling, so both scheduleMidRoll and the mid-roll runnable see this
        // stream's ads.
        videoAds = data.getVideoAds();
        scheduleMidRoll();
        if (videoAds != null) playVideoAd("video_ad_pre_roll", videoAds.getPreroll());
    }

    /**
     * While the content plays, the mid-roll is due at each podInterval seconds of its position.
     */
    private void scheduleMidRoll() {
        videoView.removeCallbacks(midRoll);
        VideoAdInfo midroll = videoAds != null ? videoAds.getMidroll() : null;
        // Nothing is posted while content is not playing, without a mid-roll, or with a null or
        // non-positive podInterval.
        if (videoView.isPlaying() && midroll != null && midroll.getPodInterval() != null && midroll.getPodInterval() > 0) {
            long interval = midroll.getPodInterval() * 1000L;
            // The delay runs to the next multiple of the interval. Example: podInterval 300 gives
            // 300000 ms; at position 420000 ms the remainder is 120000, so the mid-roll fires in
            // 180000 ms, at 600000.
            videoView.postDelayed(midRoll, interval - videoView.getCurrentPosition() % interval);
        }
    }

    /**
     * A pre-roll or mid-roll plays in videoAdContainer as the engagement ad does, holding the
     * content; onAdPlayed goes on with it.
     */
    private void playVideoAd(String adType, VideoAdInfo ad) {
        // Returns when there is no ad, the ad count is zero or less, or the activity is not a
        // BaseActivity. Otherwise content pauses and the ad fragment shows with event code 0.
        if (ad == null || ad.getNumOfAds() <= 0 || !(getActivity() instanceof BaseActivity)) return;
        videoView.pause();
        showAd(AdEngagementFragment.newInstance(adType, ad, 0L, this));
    }

    @Override
    public void onAdOpened() {
        videoView.pause();
        // Also posts expand disabled on the bus.
        EventBus.getDefault().post(new RequestBuilder("expand").setEnabled(false));
    }

    @Override
    public void onDisplayAdShown(DisplayAdInfo adInfo) {
        // Outside a BaseActivity nothing is tracked and playback continues.
        if (getActivity() instanceof BaseActivity) {
            PlaybackStats creativeData = createAdEvent(adInfo);
            adManager.trackAdClick(creativeData);
            videoView.pause();
        }
    }

    @Override
    public void onDisplayAdIgnored(DisplayAdInfo ad) {
        if (!(getActivity() instanceof BaseActivity)) return;
        // The engagement fragment carries the banner's event code, whereas video ads pass 0.
        AdEngagementFragment displayAdEngagementFragment = AdEngagementFragment.newInstance("display_ad_engagement", ad, ad.getEventCode(), this);
        showAd(displayAdEngagementFragment);
    }

    /**
     * Puts the ad fragment into the activity's ad container, where removeVideoAdFragment finds it.
     */
    private void showAd(AdEngagementFragment adFragment) {
        ((BaseActivity) getActivity()).addVideoAdContainer();
        // The container is added before the transaction that fills it; replace swaps out any ad
        // fragment already there.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.videoAdContainer, adFragment).commit();
    }

    @Override
    public void onAdPlayed() {
        Log.i(logTag, "onAdDismiss");
        // Content resumes before the ad fragment and its container are removed.
        videoView.start();
        removeVideoAdFragment();
        EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(true));
    }

    private void removeVideoAdFragment() {
        Log.i(logTag, "clearVideoAdsFragment");
        if (getActivity() instanceof BaseActivity) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            Fragment displayAdEngagement = getActivity().getSupportFragmentManager().findFragmentById(R.id.videoAdContainer);
            // The container is removed even when no fragment was found in it.
            if (displayAdEngagement != null) {
                transaction.remove(displayAdEngagement).commit();
            }

            ((BaseActivity) getActivity()).removeVideoAdContainer();
        }
    }


    /**
     * loading brightcove video given ID and starting time
     */
    public class CatalogVideoListener extends VideoListener {

        private boolean cancelled = false;
        private int startPosition = 0;

        public void markCancelled() {
            cancelled = true;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        @Override
        public void onVideo(Video video) {
            // A cancelled lookup drops its result, so it cannot overwrite a newer source.
            if (cancelled) return;

            if (video != null) {
                baseVideoView.add(video);
                // While the fragment is paused, the video is added but not started, and onResume
                // does not start it.
                if (!paused) {
                    baseVideoView.start();
                    // Seeks only in full mode and only when an episode is queued.
                    if (!isPreview && EpisodeQueue.getInstance().hasEpisode()) {
                        baseVideoView.seekTo(startPosition);
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            // Errors from cancelled lookups are ignored; any other error counts as a source error.
            if (cancelled) return;
            handleSourceError();
        }
    }

    private void loadCatalogVideo(Preview preview) {
        String brightcoveId = preview.getBrightcoveId();
        // The account id and policy key come from preferences, falling back to string resources.
        String accountId = CommonUtils.getPrefString(getContext(), "bcAccountId", getString(R.string.brightcove_account));
        String accountPolicyId = CommonUtils.getPrefString(getContext(), "bcPolicyKey", getString(R.string.brightcove_policy));
        // A new Catalog is made for each lookup, bound to the view's emitter.
        Catalog catalog = new Catalog(baseVideoView.getEventEmitter(), accountId, accountPolicyId);
        catalogListener = new CatalogVideoListener();
        catalogListener.setStartPosition(preview.getStartPosition());
        catalog.findVideoByID(brightcoveId, catalogListener);
    }


    /**
     * Resets to a one-entry list that holds this preview at index 0 and clears retryCount; the
     * full player also marks the preview as playing in EpisodeQueue.
     */
    private void setPreview(Preview preview) {
        Log.i(logTag, "setPreview=" + isPreview);
        Log.i(logTag, "preview =" + preview.getRaw());
        Log.i(logTag, "@setPreview youtube id= : " + preview.getYoutubeId());

        retryCount = 0;
        if (!isPreview) {
            EpisodeQueue.getInstance().updatePlaying(true, false, preview);
        }
        lastPosition = 0;

        Episode episode = new Episode();
        episode.setPreview(preview);
        currentIndex = 0;
        Log.i(logTag, "update youtubeChannelList @setpreview");
        episodes.clear();
        episodes.add(episode);
    }

    /**
     * Packs the ids into PlaybackStats fields: the channel id in frameCount, the episode id or -1
     * in bufferCount, the content position in startTime and the banner's event code in endTime.
     */
    private PlaybackStats createAdEvent(DisplayAdInfo ad) {
        int channelId = Integer.valueOf((EpisodeQueue.getInstance().getChannelId()));
        int episodeId = EpisodeQueue.getInstance().getEpisodeId() != null ? Integer.valueOf(EpisodeQueue.getInstance().getEpisodeId()) : -1;

        PlaybackStats stats = new PlaybackStats();
        stats.setFrameCount(channelId);
        stats.setBufferCount(episodeId);
        stats.setStartTime(Long.valueOf(baseVideoView.getCurrentPosition()));
        stats.setEndTime(ad.getEventCode());
        return stats;
    }

    /**
     * load episode to an episode list from app
     * find the current episode to follow the playlist order from the app
     */
    private void loadEpisodeList() {
        if (!isPreview) {
            ArrayList<Episode> episodes = EpisodeQueue.getInstance().getEpisodes();
            Log.i(logTag, "setEpisodeList -> currxent list episode size= " + episodes.size());
            // An empty queue leaves the current list and index untouched and posts nothing.
            if (episodes != null && episodes.size() > 0) {
                // If the queue's current episode id is found, its index is used directly.
                // Otherwise the list is still replaced and the index is realigned by the loaded
                // video id, or kept if nothing matches.
                int index = AppConfig.Companion.findEpisodeIndex(episodes, EpisodeQueue.getInstance().getEpisodeId());
                if (index > -1) {
                    currentIndex = index;
                    Log.i(logTag, "update youtubeChannelList @setEpisodeList");
                    this.episodes.clear();
                    this.episodes.addAll(episodes);
                } else {
                    Log.i(logTag, "setEpisodeList TODO  current episode it not in list");
                    Log.i(logTag, "update youtubeChannelList @setEpisodeList");
                    this.episodes.clear();
                    this.episodes.addAll(episodes);
                    updateIndexFromVideoId(currentVideoId);
                }
                EventBus.getDefault().post(new PlayerOptions("on_playlist_set"));
            }
        }
    }

    private void setLoadingVisible(boolean visible) {
        loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the flag; playback is not restarted here.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once this is set, a catalog video that arrives is added without starting.
        paused = true;
        if (videoView != null) {
            videoView.pause();
        }
        pauseAdViews();
        // In full mode every pause also reports the video as stopped.
        reportVideoStopped();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_fragment_brigtcove, container, false);

        // Find your Brightcove PlayerView by Id
        playerContainer = view.findViewById(R.id.brightcove_player_view_container);
        adManager = new AnalyticsTracker(getContext());
        baseVideoView = view.findViewById(R.id.brightcove_player_view);
        videoView = (BrightcoveExoPlayerVideoView) baseVideoView;
        loadingSpinner = view.findViewById(R.id.loading_spin);
        // The arguments must hold player_mode and preview, as newInstance writes them.
        playerMode = getArguments().getInt("player_mode");

        // isPreview must be set before the log tag and setPreview, which both read it.
        isPreview = playerMode != 0;
        logTag = getClass().getName() + "_isPreview: (" + isPreview + ") ";
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(logTag, "onCreateView isPreview=" + isPreview);

        // The raw JSON written by newInstance is parsed back into a Preview.
        Preview preview = new Gson().fromJson(getArguments().getString("preview"), Preview.class);
        setPreview(preview);

        loadingSetView = view.findViewById(R.id.loading_set);
        loadingHelper = LoadingOverlay.create(getContext(), loadingSetView);
        if (!isPreview) {
            loadingHelper.showVideoLoading();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(logTag, "onViewCreated->initYoutubeView");
        initBrightcoveView();

    }

    public void playPreview(Preview preview) {
        // A preview player always reloads. The full player reloads only when EpisodeQueue reports
        // a different item playing, and otherwise just resumes.
        if (isPreview || !EpisodeQueue.getInstance().isSamePlaying(preview)) {
            setPreview(preview);
            loadCurrentPreview();
            loadEpisodeList();
        } else {
            videoView.start();
        }
    }

    public void setAdSize(int size) {
        // Makes the player container a square with sides of the given size.
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        playerContainer.invalidate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus subscriptions last from onStart to onStop, so bus commands sent while stopped are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Banners are released before the view goes; playback and any catalog lookup are released
        // after.
        removeAdViews();
        super.onDestroyView();
        releaseCurrentPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeListEvent(TextHolder textHolder) {
        switch (textHolder.getText()) {
            case "list_updated":
                loadEpisodeList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeEvent(PlayerOptions options) {
        // A preview player reacts only to on_pause_preview, and the full player handles the rest;
        // the event name travels in the url field.
        if (isPreview) {
            switch (options.url) {
                case "on_pause_preview":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    if (videoView == null) return;
                    videoView.pause();
                    break;
            }
        } else {
            switch (options.url) {
                case "pause":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    if (videoView == null) return;
                    videoView.pause();
                    break;
                case "play":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    if (videoView != null) videoView.start();
                    break;
                case "show_youtube_ad_banner":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    if (videoView == null) return;
                    videoView.pause();
                    break;
                case "play_next":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    // Stepping needs a view and a non-empty list.
                    if (videoView != null && episodes != null && episodes.size() > 0) {
                        playVideo(false);
                    }
                    break;
                case "play_prev":
                    Log.i(logTag, "onYoutubeEvent eventName=" + options.url);
                    if (videoView != null && episodes != null && episodes.size() > 0) {
                        playVideo(true);
                    }
                    break;
            }
        }
    }

    public void updateIndexFromVideoId(String videoId) {
        Log.i(logTag, "update index after ended youtubeVideoId=" + videoId);

        Log.i(logTag, "youtubeChannelList size=" + episodes.size());
        if (videoId != null) {
            // Walks from the end and overwrites on each match, so the lowest index whose
            // Brightcove id or streaming URL equals videoId wins. A null id or no match keeps
            // currentIndex.
            for (int i = episodes.size() - 1; i >= 0; i--) {
                Log.i(logTag, "id=" + i + episodes.get(i).getPreview().getBrightcoveId());
                if (videoId.equals(episodes.get(i).getPreview().getBrightcoveId()) || videoId.equals(episodes.get(i).getPreview().getStreamingUrl())) {
                    currentIndex = i;
                }
            }
        }
        Log.i(logTag, "after update ->currentVideoIndex " + currentIndex);
    }
}
