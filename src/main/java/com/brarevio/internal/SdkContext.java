package com.brarevio.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brarevio.internal.identity.AdvertisingIdProvider;
import com.brarevio.internal.identity.AppInfo;
import com.brarevio.internal.location.LocationSource;
import com.brarevio.internal.location.LocationTracker;

/**
 * What one player's session knows about its host: the activity, the SDK's own preferences, the
 * IAB consent preferences, the app, the advertising id and the location. Made by the player when
 * it loads.
 */
public class SdkContext {

    private static final String PREFS_NAME = "com.brarevio.sdk";

    /**
     * Video player interfaces the runtime page can play (sent as "vpi"): plain MP4 video and
     * JavaScript (VPAID) creatives.
     */
    private static final String[] VPI_LIST = {"MP4", "JS"};

    private final Activity activity;
    private AppInfo appInfo;
    private AdvertisingIdProvider advertisingIdProvider;
    private final LocationSource locationSource;
    private final AdLifecycle adLifecycle = new AdLifecycle();

    public SdkContext(Activity activity) {
        this.activity = activity;
        this.locationSource = new LocationTracker(this);
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The SDK's own preferences (advertising GUID, app uid, location update settings). */
    public SharedPreferences getPrefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** IAB consent strings are kept by consent tools in the app's default preferences. */
    public SharedPreferences getConsentPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo(this);
        }
        return appInfo;
    }

    /** Built on first use; the lookup then runs in the background. */
    public synchronized AdvertisingIdProvider getAdvertisingIdProvider() {
        if (advertisingIdProvider == null) {
            advertisingIdProvider = new AdvertisingIdProvider(this);
        }
        return advertisingIdProvider;
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    public String[] getVpiList() {
        return VPI_LIST.clone();
    }

    public AdLifecycle getAdLifecycle() {
        return adLifecycle;
    }

    /**
     * Brackets a player's session: start when it loads, stop when it is released. Location
     * updates run in between.
     */
    public class AdLifecycle {
        private boolean started = false;

        public synchronized void start() {
            if (started) return;
            started = true;
            locationSource.startUpdates();
        }

        public synchronized void stop() {
            if (!started) return;
            started = false;
            locationSource.stopUpdates();
        }
    }
}
