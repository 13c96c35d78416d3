/*
 * Drives an ad pod that plays inside a hidden WebView and turns its messages into observer
 * callbacks. load builds the SDK context, bridge, API client and optional OMID session on the main
 * thread, then queues loadAds on a single-threaded executor, which fetches config, Moat codes and
 * ads, starts the heartbeat and reports onLoadedAds. Bridge messages arrive through handle: pings
 * feed the heartbeat, events become EventTask subclasses run once per observer, and window
 * messages open URLs or send beacons. Commands such as start, pause, resume and mute go on the
 * same executor, so they run after work already queued. Errors, heartbeat timeouts and the end of
 * the group all call release.
 */
package com.brarevio.internal.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brarevio.internal.SdkContext;
import com.brarevio.internal.beacon.BeaconPool;
import com.brarevio.internal.beacon.BeaconRequest;
import com.brarevio.internal.util.Logger;
import com.brarevio.internal.util.MoatTracker;
import com.brarevio.internal.session.OmidSession;
import com.brarevio.internal.session.RpcDispatcher;
import com.brarevio.internal.session.RpcMessage;
import com.brarevio.internal.session.SpotxApi;
import com.brarevio.internal.session.WebViewBridge;
import com.brarevio.internal.view.InAppBrowserActivity;
import com.brarevio.v4.AdEvent;
import com.brarevio.v4.AdRequest;
import com.brarevio.v4.BasePlayer;
import com.brarevio.v4.SdkSettings;
import com.brarevio.v4.ads.Ad;
import com.brarevio.v4.ads.AdGroup;
import com.brarevio.v4.ads.MoatConfig;
import com.brarevio.v4.errors.AdsException;
import com.brarevio.v4.errors.HeartbeatTimeoutException;
import com.brarevio.v4.errors.NoPlayerException;
import com.brarevio.v4.errors.PlaybackException;
import com.brarevio.v4.errors.SdkException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for ad players.
 * Mainly deals with URL and event processing and tracking so that Players can implement events
 * and methods as a group.
 */
public abstract class AdPlayer extends BasePlayer implements RpcDispatcher.ResponseObserver {
    private static final String LOG_TAG = "b";
    /**
     * Pod set by loadAds; it stays null until a load succeeds and is set back to null on any load
     * failure.
     */
    protected AdGroup adPodGroup;
    /**
     * Config from spotxApi.getConfig; Moat tracking is built only when it is non-null,
     * Moat-enabled and has a partner code.
     */
    private MoatConfig currentAd;
    /**
     * Null when OMID setup throws or after release; every use checks for null first.
     */
    private OmidSession omidSession;
    /**
     * Makes start one-shot, because the flag is set and never reset.
     */
    private boolean started = false;
    /**
     * Together with a non-null webViewBridge, this makes load refuse to run a second time.
     */
    protected boolean loaded = false;

    // Methods on the AdPlayer, such as pause, resume and mute, are queued onto this
    // single-threaded executor, so they run asynchronously and in order.
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Its timer thread calls reportHeartbeatTimeout and a shutdown pulse calls
     * reportHeartbeatShutdown; loadAds starts it only after ads load.
     */
    private final Heartbeat heartbeat = new Heartbeat(this);

    /**
     * Supplied by subclasses; handleEvent reads it on the executor thread and passes it to the
     * Moat tracker.
     */
    protected abstract View getAdView();
    /**
     * Copied into the AdRequest by loadAds before any fetch.
     */
    protected abstract String getPlayerId();
        /**
         * Immutable width and height pair that loadAds copies into the AdRequest.
         */
        public class Dimensions {
        public final int width;
        public final int height;
        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    /**
     * Called once per loadAds, on the executor thread.
     */
    protected abstract Dimensions getDimensions();

    /**
     * Handles .window messages on the executor: an open event pauses playback and shows the URL in
     * InAppBrowserActivity, a beacon event fires a tracking request, and any other event is
     * ignored. If reading a field throws, the URL keeps its empty default and the prefix check
     * below returns early.
     */
    private void handleUrlEvent(JSONObject data) {
        // Parse and Validate URL
        String event = "", urlString = "";
        try {
            event = data.getString("event");
            urlString = data.getString("url");
        } catch (JSONException ignore) { }
        if (urlString == null) return;
        if (urlString.startsWith("//")) {
            // Protocol-relative URLs take the scheme of the runtime page
            urlString = "https://cdn.adplayer.example/mobile/sdk/v4/native/WebViewRuntime.html".substring(0, "https://cdn.adplayer.example/mobile/sdk/v4/native/WebViewRuntime.html".indexOf("//")) + urlString;
        } else if (!urlString.startsWith("http")) {
            // Relative and non-HTTP URLs are dropped; https also passes this prefix test.
            return;
        }

        // Respond
        switch (event) {
            case "open":
                openInAppBrowser(urlString);
                break;
            case "beacon":
                sendBeacon(urlString);
                break;
        }
    }

    /**
     * Pauses playback on the current thread, which is the executor when reached from
     * handleUrlEvent, then starts the browser activity from the main thread with the URL under the
     * in_app_browser_url extra.
     */
    private void openInAppBrowser(final String url) {
        this.pausePlayback();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Prefers the player's own context and falls back to the SdkContext's context.
                Context context = (AdPlayer.this.context != null) ? AdPlayer.this.context
                        : AdPlayer.this.sdkContext.getContext();
                Intent intent = new Intent(context, InAppBrowserActivity.class);
                intent.putExtra("in_app_browser_url", url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends the URL with the bridge's user agent through the shared BeaconPool; a malformed URL or
     * any failure in submission is only logged.
     */
    private void sendBeacon(String beaconUrlString) {
        try {
            URL url = new URL(beaconUrlString);
            BeaconRequest beaconRequest = new BeaconRequest(url, webViewBridge.getUserAgent());
            BeaconPool.shared().submit(beaconRequest);
        } catch (Exception e) {
            Logger.debug("Beacon URL Error: ", e.getMessage());
        }
    }

    /**
     * Tears the player down in stages: the heartbeat timer is cancelled at once, the OMID session
     * is finished on the main thread, and one second later the lifecycle, bridge and API client
     * are stopped and the executor is shut down.
     */
    private void release() {
        heartbeat.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (omidSession != null) {
                    omidSession.finish();
                }

                // Clear the references one second later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        omidSession = null;
    
                        if (sdkContext != null) {
                            sdkContext.getAdLifecycle().stop();
                        }
                        if (webViewBridge != null) {
                            webViewBridge.unregisterObserver(AdPlayer.this);
                            webViewBridge.shutdown();
                            webViewBridge = null;
                        }
                        if (spotxApi != null) {
                            spotxApi.stop();
                            spotxApi = null;
                        }
                        // After shutdown the executor rejects new tasks with
                        // RejectedExecutionException, so pause, resume, mute, setVisible and start
                        // must not be called once release has run.
                        executor.shutdown();
                    }
                }, 1000L);
            }
        });
    }

    // Get an Ad object by its id
    Ad findAdById(String id) {
        // No pod yet, or a failed load, means no ad can match.
        if (adPodGroup == null || adPodGroup.ads == null) {
            return null;
        }
        // Linear scan in pod order; if two ads share an id, the first one wins.
        for (Ad ad : adPodGroup.ads) {
            if (ad.id.equals(id)) {
                return ad;
            }
        }
        return null;
    }

    @Override
    protected void start() {
        // Only the first call queues startPlayback.
        if (started) return;
        started = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                startPlayback();
            }
        });
    }

    /**
     * Must be given the Activity that will host the player; setup runs on the main thread because
     * it creates and attaches a WebView, and the ad fetch is then handed to the executor.
     */
    public void load(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Player objects are single-use: once the bridge exists, further calls only log a
                // warning.
                if (webViewBridge != null || loaded) {
                    Logger.logWarn(LOG_TAG, "Ignoring secondary call to load(). Player objects must not be re-used.");
                    return;
                }

                // Order matters: the bridge takes the SdkContext, and the API client takes both.
                sdkContext = new SdkContext(activity);
                sdkContext.getAdLifecycle().start();
                webViewBridge = new WebViewBridge(sdkContext);
                spotxApi = new SpotxApi(sdkContext, webViewBridge);

                // Add the webview, sized 1x1, at the bottom of the root view
                View contentView = activity.findViewById(android.R.id.content);
                // Without a ViewGroup content view the WebView is never attached, but loading
                // still goes on.
                if (contentView != null && contentView instanceof ViewGroup) {
                    WebView webView = webViewBridge.getWebView();
        
                    // The 1x1 WebView is wrapped in a RelativeLayout and inserted at child index
                    // 0, so it is drawn beneath the activity's existing views.
                    RelativeLayout layout = new RelativeLayout(activity);
                    layout.addView(webView);
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
                    ((ViewGroup) contentView).addView(layout, 0);
                }

                // Setup OMID
                try {
                    // A RuntimeException here leaves omidSession null, and playback continues
                    // without OMID.
                    omidSession = new OmidSession(webViewBridge, activity);
                } catch (RuntimeException exception) {
                    Logger.logWarn(LOG_TAG, "OMID setup failed: " + exception.getMessage());
                    omidSession = null;
                }

                // Registered before loadAds is queued, so bridge messages reach handle from this
                // point on.
                webViewBridge.registerObserver(AdPlayer.this);
                // loadAds runs on the executor, which keeps its config and ad requests off the
                // main thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAds();
                    }
                });
            }
        });
    }

    /**
     * One instance serves every observer: dispatchEvent assigns this field before each run, so
     * subclasses read observer at run time rather than caching it.
     */
    protected abstract class EventTask implements Runnable {
        public BasePlayer.Observer observer;
    }

    /**
     * Copies the observer list under its lock, so observers can be added or removed during
     * callbacks, then runs the task synchronously on the calling thread once per non-null
     * observer. That thread is the executor for bridge events and the heartbeat's scheduler thread
     * for timeouts.
     */
    protected void dispatchEvent(EventTask task) {
        ArrayList<BasePlayer.Observer> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        for(BasePlayer.Observer observer : observers) {
            if(observer == null) continue;
            task.observer = observer;
            task.run(); // Don't queue this back on the executor.
        }
    }

    /**
     * Reports a PlaybackException to observers and then releases the player, so any error ends the
     * whole pod; ad is null when the error came from a heartbeat shutdown.
     */
    void reportError(Ad ad, String message) {
        Logger.error(LOG_TAG, "Heartbeat: Playback Error");
        PlaybackException error = new PlaybackException(message);
        dispatchEvent(new PlaybackErrorEvent(this, ad, error));
        this.release();
    }

    /**
     * Runs on the executor for each .event message: it reads id, event and data, resolves the ad
     * by id, forwards the raw message to Moat on the main thread, and maps the event type to at
     * most one EventTask.
     */
    protected void handleEvent(JSONObject message) {
        // Fetch the message data
        String id = "", eventName = "", data = "";
        // If a field is missing, the fields after it are not read and keep their empty defaults.
        try {
            id = message.getString("id");
            eventName = message.getString("event");
            data = message.getString("data");
        } catch (JSONException ignore) { }

        AdEvent.Type event = AdEvent.Type.fromName(eventName);
        Ad ad = findAdById(id);

        View adView = this.getAdView();
        // Null unless loadAds found Moat enabled with a partner code.
        if (this.moatTracker != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    moatTracker.onAdEvent(event, message, ad, adView);
                }
            });
        }

        // Dispatch to external observer
        EventTask task = null;
        // Per-ad events are dropped when the id matches no pod ad; click, group start, started,
        // skippable-state and error events are still dispatched with a null ad, and AdStartEvent
        // itself drops a null ad.
        switch (event) {
            case ADPLAYING:
                if (ad != null) {
                    task = new AdPlayEvent(this, ad);
                }
                break;
            case ADPAUSED:
                if (ad != null) {
                    task = new AdPauseEvent(this, ad);
                }
                break;
            case ADTIMECHANGE:
                if (ad != null) {
                    try {
                        // The time comes from the numeric data field, for example 12.5 seconds; a
                        // non-numeric value drops the update.
                        double seconds = message.getDouble("data");
                        task = new TimeUpdateEvent(this, ad, seconds);
                    } catch (JSONException ignore) { }
                }
                break;
            case ADCLICKTHRU:
                task = new AdClickEvent(this, ad);
                break;
            case ADSKIPPED:
                if (ad != null) {
                    // Ending an ad cancels the pending timeout; the next .ping schedules a fresh
                    // one.
                    heartbeat.clear();
                    task = new AdSkipEvent(this, ad);
                }
                break;
            case ADUSERCLOSE:
                if (ad != null) {
                    heartbeat.clear();
                    task = new UserCloseEvent(this, ad);
                }
                break;
            case ADVIDEOCOMPLETE:
                if (ad != null) {
                    heartbeat.clear();
                    task = new AdCompleteEvent(this, ad);
                }
                break;
            case ADGROUPSTART:
                task = new GroupStartEvent(this);
                break;
            case ADGROUPEND:
                // Releases before dispatching; GroupEndEvent still reads adPodGroup, which release
                // does not clear.
                this.release();
                task = new GroupEndEvent(this);
                break;
            case ADSKIPPABLESTATECHANGE:
                boolean skippable = false;
                try {
                    skippable = message.getBoolean("data");
                    // Dispatched at once, skipping the shared dispatch below; a missing or
                    // non-boolean data field sends nothing.
                    SkippableStateEvent skippableStateEvent = new SkippableStateEvent(this, ad, skippable);
                    dispatchEvent(skippableStateEvent);
                } catch (JSONException ignore) { }
                return;
            case ADSTARTED:
                task = new AdStartEvent(this, ad);
                break;
            case ADERROR:
                // reportError dispatches and releases by itself, so the method returns here.
                this.reportError(ad, (data == null) ? "" : data);
                return;
        }
        // Event types without a case, and per-ad cases without an ad, leave task null and notify
        // no one.
        if (task != null) dispatchEvent(task);
    }

    /**
     * Queued, so visibility changes stay in order with start, pause and resume.
     */
    @Override
    protected void setVisible(final boolean visible) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                spotxApi.setVisible(visible);
            }
        });
    }

    /**
     * Called by the bridge for each RPC message; returns true for the four method names consumed
     * here and false for any other. The error argument is not used.
     */
    @Override
    public boolean handle(final RpcMessage message, SdkException error) {
        switch(message.method) {
        case ".ping":
            // Pings, events and window messages go to the executor, so they are processed in
            // arrival order together with player commands.
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    heartbeat.onPulse(message.params);
                }
            });
            return true;
        case ".event":
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleEvent(message.params);
                }
            });
            return true;
        case ".window":
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleUrlEvent(message.params);
                }
            });
            return true;
        case ".omid":
            // OMID messages run on the main thread, where load creates the session and release
            // finishes it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (omidSession != null) {
                        omidSession.handleEvent(message.params);
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        // Queued, so a pause issued right after start takes effect only after startPlayback has
        // run.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                pausePlayback();
            }
        });
    }

    /**
     * Called from the heartbeat's scheduler thread after a missed pulse, so observers get onError
     * on that thread; the player is then released.
     */
    void reportHeartbeatTimeout(String message) {
        Logger.error(LOG_TAG, "Heartbeat: Arrhythmia");
        HeartbeatTimeoutException error = new HeartbeatTimeoutException(message);
        dispatchEvent(new HeartbeatTimeoutEvent(this, error));
        this.release();
    }

    /**
     * Calls the API directly on the current thread; mute wraps it in an executor task.
     */
    protected void setMuted(boolean muted) {
        this.spotxApi.setMuted(muted);
    }

    @Override
    public void resume() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                resumePlayback();
            }
        });
    }
    
    /**
     * A shutdown pulse is reported as a playback error with no ad, carrying its message or the
     * heartbeat's default text.
     */
    void reportHeartbeatShutdown(String message) {
        this.reportError(null, message);
    }

    @Override
    public void mute() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                setMuted(true);
            }
        });
    }

    /**
     * Builds the request, fetches the config, optional Moat codes and the pod, then reports the
     * outcome. On success adPodGroup holds at least one ad and the error is null; on failure
     * adPodGroup is null and the error says why.
     */
    protected void loadAds() {
        // Get the AdRequest
        AdRequest adRequest = null;
        // The first observer that returns a non-null request supplies it, and later observers are
        // not asked.
        for(Observer observer : mObservers) {
            adRequest = observer.requestForPlayer(this);
            if(adRequest != null) break;
        }
        // Fetch the configuration, the moat tracking codes and the ads
        Exception ex = null;
        // No observer supplied a request, so the outcome is a NoPlayerException.
        if(adRequest == null) {
            adPodGroup = null;
            ex = new NoPlayerException();
        } else {
            adRequest.playerId = this.getPlayerId();
            try {
                Dimensions dimensions = this.getDimensions();
                adRequest.width = dimensions.width;
                adRequest.height = dimensions.height;
                currentAd = spotxApi.getConfig(adRequest);
                // If moat is enabled and there is a partner code, set up moat tracking
                if(currentAd != null && currentAd.isMoatEnabled() && currentAd.getMoatPartnerCode() != null) {
                    // And moat tracking codes
                    Map<String, String> moatTrackingCodes = spotxApi.getMoat(adRequest);
                    moatTracker = new MoatTracker(sdkContext, currentAd, moatTrackingCodes);
                    // Set moat tracking parameters
                    moatTracker.setChannel(adRequest);
                } else {
                    moatTracker = null;
                }
                // Get ads from API
                adPodGroup = spotxApi.getAds(adRequest);
                // An empty pod counts as a failure: zero ads gives an AdsException and leaves
                // adPodGroup null.
                if(adPodGroup == null || adPodGroup.ads.size() < 1) {
                    ex = new AdsException();
                    adPodGroup = null;
                }
            } catch (SdkException spotxException) {
                adPodGroup = null;
                ex = spotxException;
            }
        }
        // The heartbeat starts only when ads loaded, so a timeout fires PULSE_RATE (five seconds)
        // after loading unless a ping arrives first.
        if(adPodGroup != null) {
            this.heartbeat.start();
        }
        // Get the final result to a closure
        final Exception error = ex;
        // Notify observers on the executor
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // This loop runs as a separate executor task, so messages queued while loading,
                // such as an early ping, are handled before observers see onLoadedAds.
                for (BasePlayer.Observer observer : mObservers) {
                    observer.onLoadedAds(AdPlayer.this, adPodGroup, error);
                }
            }
        });
    }

    /**
     * Applies the SDK-wide vendor whitelist to OMID before starting, but only when both the
     * whitelist and the session exist.
     */
    protected void startPlayback() {
        String[] vendorWhitelist = SdkSettings.vendorWhitelist;
        if (vendorWhitelist != null && this.omidSession != null) {
            this.omidSession.setVendorWhitelist(vendorWhitelist);
        }
        this.spotxApi.start();
    }

    /**
     * Pausing also pauses the heartbeat, so a paused ad cannot time out.
     */
    protected void pausePlayback() {
        this.spotxApi.pause();
        this.heartbeat.pause();
    }

    /**
     * Heartbeat.resume acts only when paused, and then schedules a fresh timeout.
     */
    protected void resumePlayback() {
        this.spotxApi.resume();
        this.heartbeat.resume();
    }
}
