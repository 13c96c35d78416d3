/*
 * Hosts an embedded YouTube player that runs either a single preview (any non-zero player mode) or
 * the main playlist drawn from EpisodeQueue. Arguments are read in onCreateView, the player view
 * is built in onViewCreated, and once the library calls onReady the fragment plays the current
 * list entry and, in main mode, swaps in the queue's episodes. Player state callbacks track
 * playback, advance to the next entry on end or error, and switch the display-ad controllers held
 * in displayAdViews. EventBus events drive play, pause, next, previous and detach, and are
 * received only between onStart and onStop. The reward callbacks come back from the ad-engagement
 * fragment this class opens.
 */
package oona.mobile.fragment.brightcove;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.TimeBar;
import com.google.gson.Gson;
import com.oonatv.mobile.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.FlagBuilder;
import oona.mobile.fragment.MediaControllerFragment;
import oona.tv.api.DataManager;
import oona.tv.api.Episode;
import oona.tv.api.Preview;
import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.api.displayad.DisplayAds;
import oona.tv.base.BaseActivity;
import oona.tv.base.UserProfileFragment;
import oona.tv.callback.AdCallback;
import oona.tv.callback.RewardRequestCallback;
import oona.tv.event.PlayerOptions;
import oona.tv.event.RequestBuilder;
import oona.tv.event.TextHolder;
import oona.tv.fragment.AdEngagementFragment;
import oona.tv.model.PlaybackStats;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.AppConfig;
import oona.tv.util.DisplayAdController;
import oona.tv.util.EpisodeQueue;
import oona.tv.util.LoadingOverlay;
import oona.tv.util.PointsManager;
import oona.tv.util.YoutubePlayerManager;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.RequestRewardResponse;
import oona.tv.network.response.StreamingInfoResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YoutubeFragment extends UserProfileFragment implements YouTubePlayerListener, AdCallback, RewardRequestCallback {

	/**
	 * Assigned only by playVideo in main mode; being static, it is shared by every instance of the
	 * fragment.
	 */
	public static Preview currentPreview;
	Handler handler = new Handler();

	/**
	 * Counts errors reported by onError and is reset to zero by setPreview; skipVideo stops
	 * advancing once it reaches the playlist size, e.g. three errors on a three-entry list gives 3
	 * >= 3 and nothing more is played.
	 */
	private int playFailureCount = 0;
	private boolean pauseAdsOnLoad = false;

	/**
	 * Position in episodeList of the entry being played; set by setPreview, loadEpisodeList,
	 * updateIndexAfterEnded and skipVideo, and wrapped back into range by updateIndex.
	 */
	private int currentIndex = 0;

	/**
	 * Read from the arguments; zero selects main mode and any other value selects preview mode,
	 * and it is also compared with the bitrate of on_detach events.
	 */
	private int playerMode;
	private AnalyticsTracker adTracker;

	private YouTubePlayerView youTubePlayerView;
	private YouTubePlayer youTubePlayer;
	private String currentYoutubeId;

	private YouTubePlayerTracker playerTracker;
	private String logTag;

	RelativeLayout screenPlayerLayout;

	View loadingView;

	LoadingOverlay preloadScreen;

	private DataManager dataManager = DataManager.Companion.getInstance();
	/**
	 * Playlist that playVideo indexes into; setPreview reduces it to one episode, and
	 * loadEpisodeList replaces it with the queue's episodes in main mode.
	 */
	private List<Episode> episodeList = new ArrayList<>();
	private boolean isMusic = false;
	private boolean isPreview = false;

	/**
	 * The seek bar is wired to this listener only in main mode, and only its onScrubMove callback moves the
	 * player.
	 */
	private TimeBar.OnScrubListener seekListener = new TimeBar.OnScrubListener() {
		@Override
		public void onScrubStart(TimeBar timeBar, long position) {
		}

		@Override
		public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
		}

		@Override
		public void onScrubMove(TimeBar timeBar, long position) {
			if (youTubePlayer != null) {
				youTubePlayer.seekTo(position);
			}
		}
	};

	public YoutubeFragment() {

	}

	/**
	 * The preview is stored as its raw string and rebuilt with Gson in onCreateView, so it must
	 * not be null here because getRaw is called on it.
	 */
	public static YoutubeFragment newInstance(Preview preview, boolean isMusic, int playerMode) {
		YoutubeFragment fragment = new YoutubeFragment();
		Bundle args = new Bundle();
		args.putString("youtube_preview", preview.getRaw());
		args.putBoolean("is_music", isMusic);
		args.putInt("player_mode", playerMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		// Zero is returned because the layout is inflated directly in the onCreateView override.
		return 0;
	}

	@Override
	public void initViews() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.mobile_fragment_youtube, container, false);

		adTracker = new AnalyticsTracker(getContext());
		isMusic = getArguments().getBoolean("is_music", false);
		playerMode = getArguments().getInt("player_mode");
		// For example, a player mode of 1 gives isPreview true, which hides the power_by view and
		// uses the plain loading overlay.
		isPreview = playerMode != 0;
		logTag = "YoutubeFragment _isPreview: (" + isPreview + ") ";
		Log.i(logTag, "onCreateView isPreview=" + isPreview);
		if (isPreview) {
			result.findViewById(R.id.power_by).setVisibility(View.GONE);
		}
		// isPreview and logTag must already be set, because setPreview reads isPreview to decide
		// whether to update EpisodeQueue, and it logs with logTag.
		Preview preview = new Gson().fromJson(getArguments().getString("youtube_preview"), Preview.class);
		setPreview(preview);

		screenPlayerLayout = (RelativeLayout) result.findViewById(R.id.youtube_rl_screen_player);
		loadingView = result.findViewById(R.id.loading_set);
		// The overlay stays up until onCurrentSecond reports more than half a second of playback.
		preloadScreen = LoadingOverlay.create(getContext(), loadingView);
		if (isPreview) {
			preloadScreen.showLoading();
		} else {
			preloadScreen.showVideoLoading();
		}

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(logTag, "onViewCreated->initYoutubeView");
		// initYoutubeView needs the inflated layout because it looks up the player container
		// inside it.
		initYoutubeView(view);
	}

	/**
	 * Resumes the player when the given preview is already playing, otherwise plays it.
	 *
	 * @param preview
	 */
	public void playPreview(Preview preview) {
		// Preview mode always reloads; main mode reloads only when the queue reports that a
		// different preview is playing, and then loadEpisodeList replaces the one-entry list with
		// the queue.
		if (isPreview || !EpisodeQueue.getInstance().isSamePlaying(preview)) {
			setPreview(preview);
			playVideo();
			loadEpisodeList();
		} else {
			// For the same preview, the player only resumes when it is ready and the inherited
			// resumed flag is false.
			if (!resumed && youTubePlayer != null) youTubePlayer.play();
		}
	}

	@Override
	public void onDisplayAdLoaded(DisplayAdInfo adInfo) {
		// The tracking data takes its ids from EpisodeQueue and its time from playerTracker, which
		// exists only after onReady.
		PlaybackStats playbackStats = buildAdTrackingData(adInfo);
		adTracker.trackAdView(playbackStats);
	}

	@Override
	public void onRewardRequestSucceeded(RequestRewardBody body) {
		// The body is stamped with the player's current second, truncated to whole seconds, before
		// it is tracked.
		body.setVideoTime((long) playerTracker.getCurrentSecond());
		adTracker.trackAdStart(body);
	}

	@Override
	public void onStreamingInfoLoaded(StreamingInfoResponse response) {
		// Controllers from the previous video are released before the new set is created, so
		// banners do not pile up across videos.
		clearDisplayAds();
		setDisplayAd(response.getDisplayAds());
		if (pauseAdsOnLoad) pauseDisplayAds();
	}

	@Override
	public void onRewardRequestResult(boolean isCompleted, RequestRewardBody body) {
		Log.i(logTag, "onAdComplete");
		Log.i(logTag, "onAdComplete -> ad duration= " + body.getAdDuration());
		body.setVideoTime((long) playerTracker.getCurrentSecond());
		adTracker.trackAdComplete(body);
		// On success, and only when a reward is returned while a context is attached, the reward
		// is typed as display_ad_engagement, the points and daily points are stored, and a
		// FlagBuilder event is broadcast; failures are ignored.
		dataManager.displayAdEngagementCompleteView(body, new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
			@Override
			public void onSuccess(RequestRewardResponse result) {
				if (result.getReward() != null && getContext() != null) {
					result.getReward().setType("display_ad_engagement");
					PointsManager.of(getContext()).handleReward(result.getReward());
					PointsManager.of(getContext()).savePoints(result.getPoints());
					PointsManager.of(getContext()).saveDailyPoints(result.getDailyPoints());
					org.greenrobot.eventbus.EventBus.getDefault().post(new FlagBuilder());
				}
			}

			@Override
			public void onFailed(int code, String msg) {

			}
		});
	}

	@Override
	public void onRewardRequestFailed(RequestRewardBody body) {
		adTracker.trackAdPause(body);
	}

	@Override
	public void onRewardRequestCancelled(RequestRewardBody body) {
		adTracker.trackAdResume(body);
	}

	@Override
	public void onAdOpened() {
		// Playback is paused while the ad is open, and an "expand" request is posted with enabled
		// set to false.
		youTubePlayer.pause();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RequestBuilder("expand").setEnabled(false));
	}

	@Override
	public void onAdPlayed() {
		Log.i(logTag, "onAdDismiss");
		// Playback resumes only if the player is ready and the resumed flag is false; the ad
		// fragment and its container are then removed.
		if (!resumed && youTubePlayer != null) youTubePlayer.play();
		removeVideoAdFragment();
		org.greenrobot.eventbus.EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(true));
	}

	@Override
	public void onDisplayAdShown(DisplayAdInfo adInfo) {
		// The click is tracked and the video paused only when hosted by a BaseActivity.
		if (getActivity() instanceof BaseActivity) {
			PlaybackStats playbackStats = buildAdTrackingData(adInfo);
			adTracker.trackAdClick(playbackStats);
			youTubePlayer.pause();
		}
	}

	@Override
	public void onDisplayAdIgnored(DisplayAdInfo adInfo) {
		if (!(getActivity() instanceof BaseActivity)) {
			return;
		}
		((BaseActivity) getActivity()).addVideoAdContainer();
		androidx.fragment.app.Fragment fragment = AdEngagementFragment.newInstance("display_ad_engagement", adInfo, adInfo.getEventCode(), this);
		androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(com.oonatv.mobile.R.id.videoAdContainer, fragment);
		transaction.commit();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEpisodeListEvent(TextHolder textHolder) {
		String event = textHolder.getText();
		// Only "list_updated" is acted on; any other text is ignored.
		switch (event) {
			case "list_updated":
				loadEpisodeList();
				break;
		}
	}

	private void removeVideoAdFragment() {
		Log.i(logTag, "clearVideoAdsFragment");
		if (!(getActivity() instanceof BaseActivity)) {
			return;
		}
		androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The fragment is removed only if one occupies the container, but the container itself is
		// removed either way.
		androidx.fragment.app.Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(com.oonatv.mobile.R.id.videoAdContainer);
		if (fragment != null) transaction.remove(fragment).commit();
		((BaseActivity) getActivity()).removeVideoAdContainer();
	}

	private void onPlayerPlaying() {
		if (adTracker != null && !isPreview) {
			// The queue ids are strings parsed to ints; a missing episode id becomes -1, e.g.
			// channel "12" with no episode tracks (12, -1).
			int channelId = Integer.valueOf(EpisodeQueue.getInstance().getChannelId());
			int episodeId = EpisodeQueue.getInstance().getEpisodeId() != null ?
					Integer.valueOf(EpisodeQueue.getInstance().getEpisodeId()) : -1;
			adTracker.trackVideoStart(channelId, episodeId, false, false);
		}
		org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_play").setMuted(isPreview));
		// Each controller is told the video started; resumeDisplayAds does the reverse when
		// playback stops.
		pauseDisplayAds();
		// When the resumed flag is set the player is paused right after it starts; onCurrentSecond
		// repeats the same check on every tick.
		if (resumed) youTubePlayer.pause();
	}

	private void onPlayerPaused() {
		if (!isPreview && adTracker != null)
			adTracker.pauseWatchTimer();

		if (!isPreview)
			org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_pause"));

		// The overlay returns on pause and is hidden again by onCurrentSecond once playback passes
		// half a second.
		if (isPreview) {
			preloadScreen.showLoading();
		} else {
			preloadScreen.showVideoLoading();
		}
		resumeDisplayAds();
	}

	private void onPlayerEnded() {
		stopAdTracking();
		// The shared YouTube id is cleared here, and playVideo sets it again for the next entry.
		YoutubePlayerManager.getInstance().setYoutubeId(null);
		Log.i(logTag, "youtube ended->playVideo");
		skipVideo(false);
	}

	private void stopAdTracking() {
		if (adTracker != null && !isPreview)
			adTracker.trackVideoEnd();
	}

	private void setDisplayAd(DisplayAds displayAds) {
		Log.i(logTag, "setDisplayAd ad=" + (displayAds != null ? displayAds.getRaw() : null));
		// Null ads and hosts other than MainActivity are skipped, since the ad_group view is
		// looked up on MainActivity.
		if (displayAds == null || !(getActivity() instanceof MainActivity))
			return;

		if (displayAds.getRegularInterval() != null) {
			// Only the regular-interval ad is used, placed as "rightBanner"; its controller joins
			// displayAdViews so that pause, resume and clear reach it.
			displayAds.getRegularInterval().setPosition("rightBanner");
			displayAdViews.add(
					DisplayAdController.newInstance(getActivity(),
							displayAds.getRegularInterval(),
							(ViewGroup) getActivity().findViewById(com.oonatv.mobile.R.id.ad_group), true)
							.setAdListener(this)
			);
		}
	}

	private void attachMainActivityListener() {
		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			((MainActivity) activity).loadStreamingInfo((AdCallback) this);
		}
	}

	private void skipVideo(boolean isPrevious) {
		Log.i(logTag, "playVideo isPrevious = " + isPrevious);

		Log.i(logTag, "playVideo current index =" + currentIndex);
		// In main mode a list of one or no entries, as left by setPreview, is refilled from the
		// queue first so that there is an entry to move to.
		if (!isPreview && episodeList.size() <= 1) {
			loadEpisodeList();
		}
		// Re-syncs the index to the id last played, in case the list was replaced since that id
		// started.
		updateIndexAfterEnded(currentYoutubeId);
		// The pre-increment or pre-decrement already changes the field, and assigning its result
		// keeps a single step, e.g. 2 becomes 3 for next and 1 for previous.
		currentIndex = isPrevious ? --currentIndex : ++currentIndex;
		// After as many failures as there are entries, the index stays advanced but nothing
		// further is loaded.
		if (playFailureCount >= episodeList.size()) {
			return;
		}
		// Wraps out-of-range positions to the start, e.g. with three entries 3 becomes 0, and
		// previous from 0 gives -1, which also becomes 0.
		updateIndex();
		playVideo();
	}

	private void loadEpisodeList() {
		// Preview mode keeps the single entry set by setPreview.
		if (isPreview) {
			return;
		}
		ArrayList<Episode> episodes = EpisodeQueue.getInstance().getEpisodes();
		Log.i(logTag, "setEpisodeList -> currxent list episode size= " + (episodes != null ? episodes.size() : 0));
		if (episodes != null && episodes.size() > 0) {
			// When the queue's current episode id is found, the index jumps straight to it.
			int index = AppConfig.Companion.findIndex(episodes, EpisodeQueue.getInstance().getEpisodeId());
			if (index > -1) {
				currentIndex = index;
				Log.i(logTag, "update youtubeChannelList @setEpisodeList");
				episodeList.clear();
				episodeList.addAll(episodes);
			} else {
				Log.i(logTag, "setEpisodeList TODO  current episode it not in list");
				Log.i(logTag, "update youtubeChannelList @setEpisodeList");
				episodeList.clear();
				episodeList.addAll(episodes);
				// When it is not found, the index is recovered by matching the YouTube id that is
				// playing; if nothing matches, the old index is kept.
				updateIndexAfterEnded(currentYoutubeId);
			}

			// Posted only when the queue supplied at least one episode.
			org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_playlist_set"));
		}
	}

	private void playVideo() {
		Log.i(logTag, "playVideo");
		Log.i(logTag, "youTubePlayerView == null (" + (youTubePlayerView == null) + ")");
		Log.i(logTag, "mYouTubePlayer == null (" + (youTubePlayer == null) + ")");
		Log.i(logTag, "currentVideoIndex : " + currentIndex);
		// Before onReady this only starts initialization; onReady then calls playVideo again with
		// a ready player.
		if (youTubePlayer == null || youTubePlayerView == null) {
			initYouTubePlayer();
			return;
		}

		// Controllers are told the video stopped while the next one loads.
		resumeDisplayAds();

		Log.i(logTag, "youtubeChannelList size : " + episodeList.size());
		try {
			// A bad index or a missing preview throws here; the catch logs it, and the layout
			// request and overlay below still run.
			Preview preview = episodeList.get(currentIndex).getPreview();
			currentYoutubeId = preview.getYoutubeId();
			Log.i(logTag, "@playVideo youtube id= : " + currentYoutubeId);
			float timer = preview.getStartPosition();
			if (!isPreview) {
				// Main mode marks the preview as playing, drops the old ad controllers and asks
				// MainActivity for streaming info so that new ads arrive.
				EpisodeQueue.getInstance().updatePlaying(true, isMusic, preview);
				clearDisplayAds();
				attachMainActivityListener();
			}
			youTubePlayer.loadVideo(currentYoutubeId, timer);
			YoutubePlayerManager.getInstance().setYoutubeId(currentYoutubeId);
			if (!isPreview) {
				currentPreview = preview;
				// Autoplay is set only when the queue has no episode, and the preview's image URL
				// is passed through setQuality.
				org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_set")
						.setAutoPlay(!EpisodeQueue.getInstance().hasEpisode())
						.setQuality(preview.getImageUrl()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		youTubePlayerView.requestLayout();
		if (isPreview) {
			preloadScreen.showLoading();
		} else {
			preloadScreen.showVideoLoading();
		}
	}

	//updateIndexAfterEnded this update current playing episode in the default playing list
	public void updateIndexAfterEnded(String youtubeVideoId) {
		// Scans from the last entry to the first, so the lowest matching index wins, e.g. ids [a,
		// b, a] with a gives 0; a null id matches nothing, and any exception leaves the index as
		// it was.
		try {
			Log.i(logTag, "update index after ended youtubeVideoId=" + youtubeVideoId);
			Log.i(logTag, "youtubeChannelList size=" + episodeList.size());
			for (int i = episodeList.size() - 1; i >= 0; i--) {
				Log.i(logTag, "id=" + i + episodeList.get(i).getPreview().getYoutubeId());
				if (episodeList.get(i).getPreview().getYoutubeId().equals(youtubeVideoId)) {
					currentIndex = i;
				}
			}
			Log.i(logTag, "after update ->currentVideoIndex " + currentIndex);
		} catch (Exception e) {
		}
	}

	private void updateIndex() {
		// Any index below zero or at or past the list size becomes zero.
		if (currentIndex < 0 || currentIndex >= episodeList.size()) {
			currentIndex = 0;
		}
		Log.i(logTag, "updateIndex index =" + currentIndex);
	}

	private void initYouTubePlayer() {
		// controls(0) hides the embedded player's own controls; seeking in main mode goes through
		// seekListener instead.
		IFramePlayerOptions options = new IFramePlayerOptions.Builder()
				.controls(0)
				.rel(0)
				.ivLoadPolicy(3)
				.ccLoadPolicy(1)
				.build();
		// The fragment is the listener, so onReady, onStateChange and the other callbacks arrive
		// here.
		youTubePlayerView.initialize(this, false, options);
	}

	private void detachYoutube() {
		Log.i(logTag, "detachYoutube");
		// Once removed as an observer, the player view no longer follows the fragment's lifecycle.
		getLifecycle().removeObserver(youTubePlayerView);
		if (isPreview) {
			preloadScreen.showLoading();
		} else {
			preloadScreen.showVideoLoading();
		}
	}

	/**
	 * Controllers created by setDisplayAd; clearDisplayAds releases them and empties the list.
	 */
	private ArrayList<DisplayAdController> displayAdViews = new ArrayList<>();

	private void pauseDisplayAds() {
		for (DisplayAdController view : displayAdViews) {
			view.onVideoStarted();
		}
	}

	private void resumeDisplayAds() {
		for (DisplayAdController view : displayAdViews) {
			view.onVideoStopped();
		}
	}

	private void clearDisplayAds() {
		// Ad visibility is re-enabled before the controllers are released.
		org.greenrobot.eventbus.EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(true));
		for (DisplayAdController view : displayAdViews) {
			view.release();
		}
		displayAdViews.clear();
	}

	private void initYoutubeView(View view) {
		Log.i(logTag, "initYoutubeView preview=" + isPreview);
		// The view is inflated without a parent, added to the container, and registered as a
		// lifecycle observer; detachYoutube and onDestroyView remove it again.
		youTubePlayerView = (YouTubePlayerView) View.inflate(getContext(), R.layout.mobile_youtube_player_view, null);
		ViewGroup container = view.findViewById(R.id.youtube_player_container);
		container.addView(youTubePlayerView);
		getLifecycle().addObserver(youTubePlayerView);
		if (!isPreview) {
			// Main mode wires the media controller's time bar to seekListener, which assumes that
			// the fragment at that id is a MediaControllerFragment.
			androidx.fragment.app.Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_media_controller);
			if (fragment != null) {
				((MediaControllerFragment) fragment).setTimeBarListener(seekListener);
			}

		}
		initYouTubePlayer();
	}

	/**
	 * Replaces the playlist with a single episode holding the given preview.
	 *
	 * @param preview
	 */
	private void setPreview(Preview preview) {
		Log.i(logTag, "setPreview=" + isPreview);
		Log.i(logTag, "preview =" + preview.getRaw());
		Log.i(logTag, "@setPreview youtube id= : " + preview.getYoutubeId());
		// A new preview resets the failure count, so skipping works again after earlier errors.
		playFailureCount = 0;
		if (!isPreview) {
			EpisodeQueue.getInstance().updatePlaying(true, isMusic, preview);
		}
		Episode episode = new Episode();
		episode.setPreview(preview);
		currentIndex = 0;
		Log.i(logTag, "update youtubeChannelList @setpreview");
		episodeList.clear();
		episodeList.add(episode);
	}

	/**
	 * Channel id goes into frame count, episode id (or -1) into buffer count, the current second
	 * into start time and the ad event code into end time.
	 */
	private PlaybackStats buildAdTrackingData(DisplayAdInfo adInfo) {
		int channelId = Integer.valueOf(EpisodeQueue.getInstance().getChannelId());
		int episodeId = EpisodeQueue.getInstance().getEpisodeId() != null ?
				Integer.valueOf(EpisodeQueue.getInstance().getEpisodeId()) : -1;
		PlaybackStats playbackStats = new PlaybackStats();
		playbackStats.setFrameCount(channelId);
		playbackStats.setBufferCount(episodeId);
		playbackStats.setStartTime((long) playerTracker.getCurrentSecond());
		playbackStats.setEndTime(adInfo.getEventCode());
		return playbackStats;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ads are told the video stopped and watch tracking ends; only a preview player is paused
		// here.
		resumeDisplayAds();
		stopAdTracking();
		if (isPreview && youTubePlayer != null) youTubePlayer.pause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Hands control back to the shared YoutubePlayerManager when the fragment leaves its
		// activity.
		YoutubePlayerManager.getInstance().resume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so play, pause and skip events are not received while
		// stopped.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		// Ads and the player view are released before the base class tears down.
		clearDisplayAds();
		getLifecycle().removeObserver(youTubePlayerView);
		youTubePlayerView.release();
		super.onDestroyView();
	}

	@Override
	public void onApiChange(YouTubePlayer youTubePlayer) {
	}

	@Override
	public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
		// The overlay is hidden on the first tick past half a second, e.g. 0.2 keeps it and 0.6
		// hides it.
		if (second > 0.5 && loadingView.getVisibility() == View.VISIBLE) {
			Log.i(logTag, "preloadScreen.hide()");
			preloadScreen.hide();
		}
		// The rounded second travels in the height field, e.g. 12.6 is sent as 13.
		org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_progress")
				.setMuted(isPreview)
				.setHeight(Math.round(second)));

		// The truncated second, e.g. 12 for 12.6, is stored as the total count in main mode and as
		// the current index in preview mode.
		if (!isPreview) {
			EpisodeQueue.getInstance().setTotalCount((int) second);
		} else {
			EpisodeQueue.getInstance().setCurrentIndex((int) second);
		}

		if (resumed) youTubePlayer.pause();
	}

	@Override
	public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {
		// Known player errors map to the codes below; any other error is reported as "0".
		String errorMessage = "0";
		switch (playerError) {
			case HTML_5_PLAYER:
				errorMessage = "5";
				break;
			case INVALID_PARAMETER_IN_REQUEST:
				errorMessage = "2";
				break;
			case VIDEO_NOT_FOUND:
				errorMessage = "100";
				break;
			case VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER:
				errorMessage = "101";
				break;
			default:

				break;
		}
		// Report the unplayable video, then move on to the next one
		DataManager.Companion.getInstance().postUnplayableYoutube(EpisodeQueue.getInstance().getChannelId(), currentYoutubeId, errorMessage, new NetworkCallbackInterface.OnPostNetworkListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse result) {

			}

			@Override
			public void onFailed(int code, String msg) {

			}
		});
		Log.i(logTag, "youtube inited->playVideo");
		// With the id cleared, skipVideo's resync matches nothing, so the index steps on from the
		// failed entry.
		currentYoutubeId = null;
		playFailureCount++;
		// Main mode moves to the next entry, while preview mode shows an error overlay built from
		// the preview's episode id and image URL.
		if (!isPreview) skipVideo(false);
		else {
			Preview preview = episodeList.get(currentIndex).getPreview();
			preloadScreen.showError(preview.getEpisodeId() != null, preview.getImageUrl());
		}
	}

	@Override
	public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
		Log.d("YoutubeActivity", "" + playbackQuality);
	}

	@Override
	public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
	}

	@Override
	public void onReady(YouTubePlayer youTubePlayer) {
		// The tracker is attached before playVideo so that later callbacks can read the current
		// second.
		playerTracker = new YouTubePlayerTracker();
		youTubePlayer.addListener(playerTracker);
		this.youTubePlayer = youTubePlayer;
		Log.i(logTag, "youtube onReady->then will call playVideo and set episodeList");
		// The entry from setPreview starts first; in main mode loadEpisodeList then replaces the
		// list with the queue.
		playVideo();
		loadEpisodeList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onYoutubeEvent(PlayerOptions event) {
		// The event name is carried in the url field.
		String eventName = event.url;
		switch (eventName) {
			case "on_detach":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				// The bitrate carries a player mode, and only fragments in a different mode
				// detach, e.g. an on_detach with 0 detaches a preview in mode 1 but not the main
				// player.
				if (event.getBitrate() != playerMode) {
					detachYoutube();
				}
		}

		// A preview player only reacts to the preview pause event
		if (isPreview) {
			switch (eventName) {
				case "on_pause_preview":
					Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
					if (youTubePlayer == null) return;
					youTubePlayer.pause();
				// After on_pause_preview the case falls through to the return, so a preview
				// fragment never reaches the main-mode switch below.
				default:
					return;
			}
		}

		switch (eventName) {
			case "show_youtube_ad_banner":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				if (youTubePlayer == null) return;
				youTubePlayer.pause();
				break;
			case "play":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				if (youTubePlayer != null) {
					// A ready player plays unless the resumed flag is set; with no player and no
					// view, the view is built from scratch.
					if (!resumed) youTubePlayer.play();
				} else if (youTubePlayerView == null) {
					Log.i(logTag, "SHOW_YOUTUBE_AD_BANNER->initYoutubeView");
					initYoutubeView(getView());
				}
				break;
			case "pause":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				if (youTubePlayer == null) return;
				youTubePlayer.pause();
				break;
			case "play_prev":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				if (youTubePlayer == null) return;
				// Previous and next need a ready player and at least one entry in the list.
				if (episodeList == null || episodeList.size() <= 0) return;
				skipVideo(true);
				break;
			case "play_next":
				Log.i(logTag, "onYoutubeEvent eventName=" + event.url);
				if (youTubePlayer == null) return;
				if (episodeList == null || episodeList.size() <= 0) return;
				skipVideo(false);
				break;
			default:
		}
	}

	@Override
	public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
		Log.i(logTag, "PlayerState=" + playerState);
		// States other than playing, paused and ended are ignored.
		switch (playerState) {
			case PLAYING:
				onPlayerPlaying();
				break;
			case PAUSED:
				onPlayerPaused();
				break;
			case ENDED:
				onPlayerEnded();
				break;
			default:
		}
	}

	@Override
	public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
		if (!isPreview) {
			// Only main mode posts the duration, rounded and carried in the width field.
			org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerOptions("on_duration").setWidth(Math.round(duration)));
		}
	}

	@Override
	public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
	}

	@Override
	public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {
	}
}
