/*
 * Feeds ad playback events to a Moat ReactiveVideoTracker. A start event with ad data stops any
 * previous tracker, writes the ad id and a derived level4 value into the shared params map, and
 * starts a new tracker on the given view; later events map to Moat event types stamped with the
 * last known playhead. Stop, complete, skip and close events end tracking and drop the tracker,
 * after which events are ignored until the next start.
 */
package com.brarevio.internal.util;

import android.app.Application;
import android.view.View;

import com.moat.analytics.mobile.spotx.MoatAdEvent;
import com.moat.analytics.mobile.spotx.MoatAdEventType;
import com.moat.analytics.mobile.spotx.MoatAnalytics;
import com.moat.analytics.mobile.spotx.MoatFactory;
import com.moat.analytics.mobile.spotx.MoatOptions;
import com.moat.analytics.mobile.spotx.ReactiveVideoTracker;
import com.moat.analytics.mobile.spotx.ReactiveVideoTrackerPlugin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarevio.internal.SdkContext;
import com.brarevio.v4.AdEvent;
import com.brarevio.v4.AdRequest;
import com.brarevio.v4.ads.Ad;
import com.brarevio.v4.ads.MoatConfig;

public class MoatTracker {
    public static final String TAG = "d";

    private SdkContext sdkContext;

    private AdRequest channel = null;
    private ReactiveVideoTracker tracker = null;
    /**
     * Milliseconds into the ad, changed only by ADTIMECHANGE and reset to 0 when a new tracker
     * starts.
     */
    private int playhead = 0;
    private MoatConfig adInfo = null;
    private boolean adStarted = false;
    /**
     * The caller's map, written in place with adid and level4 and passed to each new tracker.
     */
    private Map<String, String> params;

    public MoatTracker(SdkContext sdkContext, MoatConfig adInfo, Map<String, String> params) {
        MoatOptions options = new MoatOptions();
        // Starts the Moat analytics singleton with default options; the application context must
        // be an Application for this cast to succeed.
        MoatAnalytics.getInstance().start(options, (Application) sdkContext.getContext().getApplicationContext());

        this.sdkContext = sdkContext;
        this.adInfo = adInfo;
        this.params = params;
    }

    public void onAdEvent(AdEvent.Type type, JSONObject data, Ad adData, View adView) {
        if (type == AdEvent.Type.ADSTARTED) {
            adStarted = true;
        }

        // The start flag stays set until an event arrives with non-null ad data, so a start
        // without ad data defers tracker creation to the next event that carries it.
        if (adStarted && adData != null) {
            if (tracker != null) {
                tracker.stopTracking();
                tracker = null;
            }

            playhead = 0;

            params.put("adid", adData.id.toString());
            // level4 is the last hyphen-separated chunk containing a dot, else the last chunk; an
            // id with no hyphen is used whole. For example, "abc-1.2-xyz" gives "1.2" and
            // "abc-def" gives "def".
            if (adData.id != null && adData.id.length() > 0) {
                boolean gotSpecialIdMapping = false;
                String[] chunks = adData.id.split("[-]");
                if (chunks.length > 1) {
                    // Iterate backwards over the substrings
                    for (int i = chunks.length - 1; i >= 0; i--) {
                        if (chunks[i].contains(".")) {
                            params.put("level4", chunks[i]);
                            gotSpecialIdMapping = true;
                            break;
                        }
                    }

                    if (!gotSpecialIdMapping)
                        params.put("level4", chunks[chunks.length - 1]);
                } else
                    params.put("level4", adData.id);
            }

            tracker = MoatFactory.create().createCustomTracker(new ReactiveVideoTrackerPlugin(adInfo.getMoatPartnerCode()));

            if (tracker == null) {
                Logger.error(TAG, "Error creating MOAT ReactiveVideoTracker");
            } else {
                // Duration goes to Moat in whole milliseconds, e.g. 15.5 seconds becomes 15500.
                tracker.trackVideoAd(params, (int) (adData.durationSeconds * 1000), adView);
            }

            // Cleared so only the first event after a start builds a tracker; for an ADSTARTED
            // event the switch below then sends START followed by PLAYING to it.
            adStarted = false;
        }

        if (tracker == null)
            return;

        MoatAdEvent event = null;
        switch (type) {
            case ADPLAYING:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, playhead);
                break;
            case ADSTOPPED:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_STOPPED, playhead);
                tracker.dispatchEvent(event);
                tracker.stopTracking();
                tracker = null;
                return;
            case ADVOLUMECHANGE:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_VOLUME_CHANGE, playhead);
                break;
            case ADVIDEOFIRSTQUARTILE:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, playhead);
                break;
            case ADVIDEOMIDPOINT:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_MID_POINT, playhead);
                break;
            case ADVIDEOTHIRDQUARTILE:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, playhead);
                break;
            case ADPAUSED:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_PAUSED, playhead);
                break;
            case ADVIDEOCOMPLETE:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, playhead);
                tracker.dispatchEvent(event);
                tracker.stopTracking();
                tracker = null;
                return;
            case ADSTARTED:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_START, playhead);
                tracker.dispatchEvent(event);
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, playhead);
                break;
            case ADSKIPPED:
            case ADUSERCLOSE:
                event = new MoatAdEvent(MoatAdEventType.AD_EVT_SKIPPED, playhead);
                tracker.dispatchEvent(event);
                tracker.stopTracking();
                tracker = null;
                return;
            case ADTIMECHANGE:
                try {
                    // The event's data field holds seconds, e.g. 3.25 becomes playhead 3250; a
                    // missing value leaves the playhead unchanged, and time updates are not sent
                    // to the tracker.
                    playhead = (int) (data.getDouble("data") * 1000);
                } catch (JSONException ignore) {
                }
                return;
            // Any other event type is ignored.
            default:
                return;
        }

        tracker.dispatchEvent(event);
    }

    public void setChannel(AdRequest channel) {
        this.channel = channel;
    }
}
