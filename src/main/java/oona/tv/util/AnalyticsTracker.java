/*
 * Builds parameter bundles for app, game, bidding, gift, menu, video and ad events and sends each
 * one to Firebase Analytics through logEvent. logEvent also calls sendApiEvent when the remote
 * flag enableAnalyticsApi is on and apiLoggingDisabled is false. Event bundles start from
 * buildBaseParams, which refreshes the Firebase user properties and adds ids, cached coordinates
 * and env. Video playback is tracked as one session: trackVideoStart opens sessionBundle,
 * pauseWatchTimer and markStartTime bracket the play spans, and stopVideoTracking logs the summed
 * watch time and clears the session. Ad event names come from the ad type in a RequestRewardBody,
 * or from which PlaybackStats fields are set.
 */
package oona.tv.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import oona.tv.model.PlaybackStats;
import oona.tv.network.param.RequestRewardBody;

import static oona.tv.util.CommonUtils.getApiRegion;
import static oona.tv.util.CommonUtils.getPrefString;

/**
 * Logs app, video, ad and item events to Firebase Analytics.
 */
public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;
    private Context context;
    /**
     * When true, logEvent skips sendApiEvent even if the remote flag is on; Firebase logging is
     * unaffected.
     */
    private boolean apiLoggingDisabled = false;
    /**
     * Profile values copied into Firebase user properties by addUserProfile; each one is skipped
     * while null.
     */
    private String birthdate = null;
    private String gender = null;
    private String age;
    /**
     * Parameters of the current video session; non-null means a session is open. The same bundle
     * is reused for the stop event, so video_stop carries the start event's channel, episode and
     * event_code plus watched_duration.
     */
    private Bundle sessionBundle;
    /**
     * Milliseconds of play summed over all play spans of the current session; reset to 0 when a
     * session starts or stops.
     */
    private long watchedDuration;
    /**
     * Wall-clock millis at which the current play span began; set by trackVideoStart and
     * markStartTime.
     */
    private long sessionStartTime;
    /**
     * True from a start until a pause or stop, so the open span is added to watchedDuration only
     * once.
     */
    private boolean playing = false;

    /**
     * Read from preferences only in the constructor, defaulting to "0", so later location updates
     * in preferences reach only new instances.
     */
    private String latitude;
    private String longitude;

    public AnalyticsTracker(Context context) {
        this.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        latitude = getPrefString(context, "lastLat", "0");
        longitude = getPrefString(context, "lastLng", "0");
    }

    /**
     * Returns null when no deviceId preference exists, and putNonEmptyString then leaves device_id
     * out. This stored value is separate from the udid user property, which comes from
     * DeviceIdentity.
     */
    private String getDeviceId(Context ctx) {
        return getPrefString(ctx, "deviceId", null);
    }

    private String getUserId(Context ctx) {
        return getPrefString(ctx, "userId", null);
    }

    /**
     * Drops null or empty values so that empty ids are left out rather than sent.
     */
    private void putNonEmptyString(Bundle bundle, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    /**
     * Refreshes user properties first, then returns a new bundle with device_id and user_id when
     * present, latitude and longitude always (possibly "0"), and env fixed to prod. Callers add
     * their event-specific keys to the returned bundle.
     */
    private Bundle buildBaseParams() {
        initBaseParams();
        addUserProfile();
        Bundle params = new Bundle();
        putNonEmptyString(params, "device_id", getDeviceId(context));
        putNonEmptyString(params, "user_id", getUserId(context));
        params.putString("latitude", latitude);
        params.putString("longitude", longitude);
        params.putString("env", "prod");
        return params;
    }

    private void initBaseParams() {

    }

    /**
     * Firebase receives every event. The second sink needs both the remote flag and
     * apiLoggingDisabled being false. The first call to RemoteConfigManager.getInstance also
     * creates it and starts its fetch.
     */
    private void logEvent(String name, Bundle params) {
        firebaseAnalytics.logEvent(name, params);
        if (RemoteConfigManager.getInstance().isFeatureEnabled("enableAnalyticsApi") && !apiLoggingDisabled) {
            sendApiEvent(name, params);
        }
    }

    private void sendApiEvent(String name, Bundle params) {

    }

    /**
     * Runs on every event rather than once. A null profile value or a missing region is skipped,
     * while udid and env are set each time.
     */
    private void addUserProfile() {
        if (birthdate != null) {
            firebaseAnalytics.setUserProperty("user_birthdate", birthdate);
        }
        if (gender != null) {
            firebaseAnalytics.setUserProperty("user_gender", gender);
        }
        if (age != null)
            firebaseAnalytics.setUserProperty("user_age", age);
        if (getApiRegion(context) != null) {
            firebaseAnalytics.setUserProperty("user_region", getApiRegion(context));
        }
        firebaseAnalytics.setUserProperty("udid", DeviceIdentity.from(context).getDeviceId());
        firebaseAnalytics.setUserProperty("env", "prod");
    }


    public void trackFirstLaunch() {
        logEvent("first_launch", buildBaseParams());
    }


    public void trackAppOpen() {
        logEvent("app_open", buildBaseParams());
    }


    /**
     * Game, bidding and gift open/close events all share one shape: the base params plus a single
     * int id key.
     */
    public void trackGameOpen(int gameId) {
        Bundle params = buildBaseParams();
        params.putInt("game_id", gameId);
        logEvent("game_open", params);
    }

    public void trackGameClose(int gameId) {
        Bundle params = buildBaseParams();
        params.putInt("game_id", gameId);
        logEvent("game_close", params);
    }

    public void trackBiddingOpen(int bidId) {
        Bundle params = buildBaseParams();
        params.putInt("bid_id", bidId);
        logEvent("bidding_item_open", params);
    }

    public void trackBiddingClose(int bidId) {
        Bundle params = buildBaseParams();
        params.putInt("bid_id", bidId);
        logEvent("bidding_item_close", params);
    }

    public void trackGiftOpen(int giftId) {
        Bundle params = buildBaseParams();
        params.putInt("gift_id", giftId);
        logEvent("gift_item_open", params);
    }

    public void trackGiftClose(int giftId) {
        Bundle params = buildBaseParams();
        params.putInt("gift_id", giftId);
        logEvent("gift_item_close", params);
    }

    /**
     * Starts or resumes a playback session. If a session is already open, this only restarts the
     * span clock and logs nothing, and the channel and episode arguments are ignored. A new
     * session needs stopVideoTracking to have cleared sessionBundle first.
     */
    public void trackVideoStart(int channelId, int episodeId, boolean isWVideo,
            boolean isWifiOnly) {
        // Set before the early return so that a resumed session counts time again.
        playing = true;
        if (sessionBundle != null) {
            markStartTime();
            return;
        }
        // keep params for completion event
        sessionBundle = buildBaseParams();
        sessionBundle.putInt("channel_id", channelId);
        // Episode ids of 0 or less are left out.
        if (episodeId > 0) {
            sessionBundle.putInt("episode_id", episodeId);
        }
        sessionStartTime = Calendar.getInstance().getTimeInMillis();
        watchedDuration = 0;
        // event_code is the start time in millis, read apart from sessionStartTime. It stays in
        // the bundle, so the stop event repeats the code of its start event.
        sessionBundle.putLong("event_code", Calendar.getInstance().getTimeInMillis());
        // For isWVideo the event is offline_video_start with no offline_mode key. Otherwise it is
        // video_start, with offline_mode 1 when isWifiOnly and 0 when not.
        if (!isWVideo) {
            if (isWifiOnly) {
                sessionBundle.putInt("offline_mode", 1);
            } else {
                sessionBundle.putInt("offline_mode", 0);
            }
            logEvent("video_start", sessionBundle);
        } else {
            logEvent("offline_video_start", sessionBundle);
        }

    }

    /**
     * Closes the open span; for example, a span started at 10,000 ms and paused at 25,000 ms adds
     * 15,000 to watchedDuration. It does nothing without a session or when already paused, so a
     * double pause doesn't count twice.
     */
    public void pauseWatchTimer() {
        if (sessionBundle != null) {
            if (playing) {
                playing = false;
                long endTime = Calendar.getInstance().getTimeInMillis();
                watchedDuration += endTime - sessionStartTime;
            }
        }
    }

    /**
     * Resets the span start without touching playing. Time counts toward watchedDuration only
     * while playing is true, which trackVideoStart sets before calling this.
     */
    public void markStartTime() {
        sessionStartTime = Calendar.getInstance().getTimeInMillis();
    }


    /**
     * Always reports the online variant, video_stop.
     */
    public void trackVideoEnd() {
        stopVideoTracking(false);
    }

    /**
     * Copies ad reward fields from body into params and returns the same bundle.
     * body.getPlatform() and getAdPlatformParam() must be non-null, since methods are called on
     * them directly. The platform is trimmed and lowercased, so " Video " becomes "video".
     * Platform id and title strings are added only when non-empty.
     */
    public Bundle putRewardParams(Bundle params, RequestRewardBody body) {
        String adProvider = body.getPlatform().trim().toLowerCase();
        long eventCode = body.getEventCode();
        // A missing ad duration or watched duration is sent as 0 rather than omitted.
        int adDuration = body.getAdDuration() == null ? 0 : body.getAdDuration();
        int adTime = body.getAdWatchedDuration() == null ? 0 : body.getAdWatchedDuration();
        String adPlatformChannelId = body.getAdPlatformParam().getAdChannelId();
        String adPlatformAdId = body.getAdPlatformParam().getAdId();
        String adPlatformAdTitle = body.getAdPlatformParam().getAdTitle();
        int channelId = -1;
        int episodeId = -1;
        int gameId = -1;
        if (body.getChannelId() != null) {
            // An episode id is read only when a channel id exists. Without a channel, neither key
            // is written, even if the body has an episode.
            channelId = Integer.valueOf(body.getChannelId());
            if (body.getEpisodeId() != null) {
                episodeId = Integer.valueOf(body.getEpisodeId());
            }
            params.putInt("channel_id", channelId);
            if (episodeId > 0) {
                params.putInt("episode_id", episodeId);
            }
        }

        if (body.getGameId() != null) {
            gameId = Integer.valueOf(body.getGameId());
            params.putInt("game_id", gameId);
        }
        params.putInt("ad_duration", adDuration);
        params.putInt("ad_watched_duration", adTime);
        if (body.getVideoTime() != null) {
            params.putLong("video_time", (long) body.getVideoTime());
        }
        params.putLong("event_code", eventCode);
        params.putString("ad_platform", adProvider);
        if (!TextUtils.isEmpty(adPlatformChannelId)) {
            params.putString("platform_channel_id", adPlatformChannelId);
        }
        if (!TextUtils.isEmpty(adPlatformAdId)) {
            params.putString("platform_ad_id", adPlatformAdId);
        }
        if (!TextUtils.isEmpty(adPlatformAdTitle)) {
            params.putString("platform_ad_title", adPlatformAdTitle);
        }
        return params;
    }

    /**
     * Adds the open span if still playing, writes watched_duration and logs video_stop, or
     * offline_video_stop when isWVideo. For example, spans of 15,000 ms and 5,000 ms give
     * watched_duration 20,000. It then clears the session so the next trackVideoStart starts
     * fresh. With no open session it logs nothing.
     */
    public void stopVideoTracking(boolean isWVideo) {
        if (sessionBundle != null) {
            if (playing) {
                long endTime = Calendar.getInstance().getTimeInMillis();
                watchedDuration += endTime - sessionStartTime;
            }
            sessionBundle.putLong("watched_duration", watchedDuration);
            String eventOfflineVideoEnd = "offline_video_stop";
            String eventVideoEnd = "video_stop";
            logEvent(!isWVideo ? eventVideoEnd : eventOfflineVideoEnd, sessionBundle);
            sessionBundle = null;
            sessionStartTime = 0;
            watchedDuration = 0;
        }
    }

    public void trackLeftMenuClick(String itemName) {
        Bundle params = buildBaseParams();
        params.putString("item_name", itemName);
        logEvent("left_menu_item_click", params);
    }

    /**
     * The name depends only on the error count: null gives display_ad_view, and any value gives
     * game_ad_view.
     */
    public void trackAdView(PlaybackStats adStats) {
        Log.e("AdTest", "onDisplayAdView");
        Bundle params = buildBaseParams();
        putAdParams(params, adStats);
        String eventDisplayAdView = "display_ad_view";
        String eventGameAdView = "game_ad_view";
        String eventName = adStats.getErrorCount() == null ? eventDisplayAdView : eventGameAdView;
        logEvent(eventName, params);
    }


    /**
     * Same naming rule as trackAdView: a null error count gives display_ad_click, otherwise
     * game_ad_click.
     */
    public void trackAdClick(PlaybackStats adStats) {
        Bundle params = buildBaseParams();
        putAdParams(params, adStats);
        String eventDisplayAdClick = "display_ad_click";
        String eventGameAdClick = "game_ad_click";
        String eventName = adStats.getErrorCount() == null ? eventDisplayAdClick : eventGameAdClick;
        logEvent(eventName, params);
    }

    /**
     * Maps PlaybackStats fields to ad context: frame count to channel_id, buffer count to
     * episode_id, start time to video_time, error count to game_id and end time to event_code. A
     * set frame count wins, so game_id is not written even when the error count is set, though the
     * callers still pick the game event name from it. event_code is always written.
     */
    public Bundle putAdParams(Bundle params, PlaybackStats adStats) {
        long videoDuration = adStats.getStartTime();
        long eventCode = adStats.getEndTime();
        if (adStats.getFrameCount() != null) {
            int channelId = adStats.getFrameCount();
            params.putInt("channel_id", channelId);
            if (adStats.getBufferCount() != null) {
                int episodeId = adStats.getBufferCount();
                params.putInt("episode_id", episodeId);
            }
            params.putLong("video_time", videoDuration);
        } else if (adStats.getErrorCount() != null) {
            int gameId = adStats.getErrorCount();
            params.putInt("game_id", gameId);
        }
        params.putLong("event_code", eventCode);
        return params;
    }


    /**
     * Maps the body's ad type to one of five event names. Any other type logs nothing after the
     * bundle is already built. A null ad type throws NullPointerException, as a switch on a null
     * String does.
     */
    public void trackAdStart(RequestRewardBody body) {
        Bundle params = buildBaseParams();
        putRewardParams(params, body);
        String eventDisplayAdStart = "display_ad_video_start";
        String eventVPreRollAdStart = "pre_roll_ad_start";
        String eventVMidRollAdStart = "mid_roll_ad_start";
        String eventGameAdStart = "game_ad_start";
        String eventGContinueAdStart = "game_continue_ad_start";
        String adType = body.getAdType();
        switch (adType) {
            case "display_ad_engagement":
                logEvent(eventDisplayAdStart, params);
                break;
            case "video_ad_pre_roll":
                logEvent(eventVPreRollAdStart, params);
                break;
            case "video_ad_mid_roll":
                logEvent(eventVMidRollAdStart, params);
                break;
            case "game_ad_engagement":
                logEvent(eventGameAdStart, params);
                break;
            case "game_continue_ad":
                logEvent(eventGContinueAdStart, params);
                break;
            default:
                return;
        }

    }

    /**
     * Same type-to-name mapping as trackAdStart, using the pause event names.
     */
    public void trackAdPause(RequestRewardBody body) {
        Bundle params = buildBaseParams();
        putRewardParams(params, body);
        String eventDisplayAdPause = "display_ad_video_pause";
        String eventVPreRollAdPause = "pre_roll_ad_pause";
        String eventVMidRollAdPause = "mid_roll_ad_pause";
        String eventGameAdPause = "game_ad_pause";
        String eventGContinueAdPause = "game_continue_ad_pause";
        String adType = body.getAdType();
        switch (adType) {
            case "display_ad_engagement":
                logEvent(eventDisplayAdPause, params);
                break;
            case "video_ad_pre_roll":
                logEvent(eventVPreRollAdPause, params);
                break;
            case "video_ad_mid_roll":
                logEvent(eventVMidRollAdPause, params);
                break;
            case "game_ad_engagement":
                logEvent(eventGameAdPause, params);
                break;
            case "game_continue_ad":
                logEvent(eventGContinueAdPause, params);
                break;
            default:
                return;
        }
    }

    /**
     * Same mapping as trackAdStart, using the resume event names.
     */
    public void trackAdResume(RequestRewardBody body) {
        Bundle params = buildBaseParams();
        putRewardParams(params, body);
        String eventDisplayAdResume = "display_ad_video_resume";
        String eventVPreRollAdResume = "pre_roll_ad_resume";
        String eventVMidRollAdResume = "mid_roll_ad_resume";
        String eventGameAdResume = "game_ad_resume";
        String eventGContinueAdResume = "game_continue_ad_resume";
        String adType = body.getAdType();
        switch (adType) {
            case "display_ad_engagement":
                logEvent(eventDisplayAdResume, params);
                break;
            case "video_ad_pre_roll":
                logEvent(eventVPreRollAdResume, params);
                break;
            case "video_ad_mid_roll":
                logEvent(eventVMidRollAdResume, params);
                break;
            case "game_ad_engagement":
                logEvent(eventGameAdResume, params);
                break;
            case "game_continue_ad":
                logEvent(eventGContinueAdResume, params);
                break;
            default:
                return;
        }
    }

    /**
     * Same mapping as trackAdStart, using the complete-view event names.
     */
    public void trackAdComplete(RequestRewardBody body) {
        Bundle params = buildBaseParams();
        putRewardParams(params, body);
        String eventDisplayAdCompletion = "display_ad_video_complete_view";
        String eventVPreRollAdCompletion = "pre_roll_ad_complete_view";
        String eventVMidRollAdCompletion = "mid_roll_ad_complete_view";
        String eventGameAdCompletion = "game_ad_complete_view";
        String eventGContinueAdCompletion = "game_continue_ad_complete_view";
        String adType = body.getAdType();
        switch (adType) {
            case "display_ad_engagement":
                logEvent(eventDisplayAdCompletion, params);
                break;
            case "video_ad_pre_roll":
                logEvent(eventVPreRollAdCompletion, params);
                break;
            case "video_ad_mid_roll":
                logEvent(eventVMidRollAdCompletion, params);
                break;
            case "game_ad_engagement":
                logEvent(eventGameAdCompletion, params);
                break;
            case "game_continue_ad":
                logEvent(eventGContinueAdCompletion, params);
                break;
            default:
                return;
        }
    }
}
