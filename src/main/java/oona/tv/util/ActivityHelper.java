package oona.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

import oona.mobile.activity.CheckConnectionActivity;
import oona.mobile.activity.ConnectionActivity;

/**
 * Keeps the "Wi-Fi only" setting and enforces it. checkActivity opens CheckConnectionActivity for
 * result 9394 (MainActivity answers "game" by opening the games menu); bindActivity opens
 * ConnectionActivity once per bound activity while playback runs off Wi-Fi.
 */
public class ActivityHelper {
    private static final String PREF_WIFI_ONLY = "wifiOnly";
    private static final int REQUEST_CHECK_CONNECTION = 9394;

    private static ActivityHelper instance;

    private WeakReference<Activity> boundActivity;

    private ActivityHelper() {
    }

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public boolean isWifiOnlyEnabled(Context context) {
        return CommonUtils.getPrefBoolean(context, PREF_WIFI_ONLY, false);
    }

    public void setWifiOnlyEnabled(Context context, boolean enabled) {
        CommonUtils.putPrefBoolean(context, PREF_WIFI_ONLY, enabled);
    }

    /**
     * Returns true when the setting blocks streaming right now (Wi-Fi only is on and no Wi-Fi is
     * connected); the check screen has then been opened and the caller stops.
     */
    public boolean checkActivity(Activity activity) {
        if (!isBlocked(activity)) {
            return false;
        }
        activity.startActivityForResult(new Intent(activity, CheckConnectionActivity.class), REQUEST_CHECK_CONNECTION);
        return true;
    }

    /**
     * Remembers the activity that plays; a newly bound activity shows the connection screen when
     * the setting blocks streaming. A null activity (fragment detached) is ignored.
     */
    public void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Activity previous = boundActivity == null ? null : boundActivity.get();
        if (previous == activity) {
            return;
        }
        boundActivity = new WeakReference<>(activity);
        if (isBlocked(activity)) {
            activity.startActivity(new Intent(activity, ConnectionActivity.class));
        }
    }

    private boolean isBlocked(Context context) {
        if (!isWifiOnlyEnabled(context)) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected()
                || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
