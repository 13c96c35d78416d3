package oona.tv.network;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposed to the game page as window.sonic. getPerformance() tells the page when the activity
 * started loading it (the "loadUrlTime" extra, in ms since the epoch), so the page can measure
 * its own load time. The session client goes unused: the stand-in session keeps no cached
 * data to hand to the page.
 */
public class SonicJavaScriptInterface {
    public static final String PARAM_LOAD_URL_TIME = "loadUrlTime";

    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            result.put(PARAM_LOAD_URL_TIME, intent.getLongExtra(PARAM_LOAD_URL_TIME, -1));
        } catch (JSONException e) {
            Log.e("SonicJavaScriptInterface", "getPerformance", e);
        }
        return result.toString();
    }
}
