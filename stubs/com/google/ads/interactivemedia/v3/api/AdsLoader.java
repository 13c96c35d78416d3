// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdsLoader): a request with an
// ad tag URL fetches the VAST document from that URL (HTTP GET, off the main thread), as IMA does; a
// VAST document given inline is used as it is. Its first inline linear ad (with its Duration) gives an
// AdsManager through the loaded listeners; a VAST without one (empty, unreachable, or only wrappers
// pointing elsewhere) answers "No ads" through the error listeners. Answers arrive on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        if (request.getAdsResponse() == null && request.getAdTagUrl() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    answer(fetch(request.getAdTagUrl()));
                }
            }).start();
        } else {
            answer(request.getAdsResponse());
        }
    }

    /** The body of a GET of the ad tag URL, or null when it can't be had. */
    private static String fetch(String adTagUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(adTagUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                if (connection.getResponseCode() != 200) return null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }

    private void answer(String vast) {
        final double duration = vast != null ? parseLinearDuration(vast) : -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (duration < 0) {
                    AdErrorEvent event = new AdErrorEvent(new AdError("No ads"));
                    for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) {
                        l.onAdError(event);
                    }
                } else {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(new Ad(duration)));
                    for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) {
                        l.onAdsManagerLoaded(event);
                    }
                }
            }
        });
    }

    /**
     * The Duration (in seconds) of the first Linear creative of an InLine ad, or -1 when the VAST
     * has none or can't be read.
     */
    static double parseLinearDuration(String vast) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vast));
            boolean inLine = false;
            boolean linear = false;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("InLine".equals(name)) {
                        inLine = true;
                    } else if (inLine && "Linear".equals(name)) {
                        linear = true;
                    } else if (linear && "Duration".equals(name)) {
                        return parseDuration(parser.nextText().trim());
                    }
                } else if (type == XmlPullParser.END_TAG && "Linear".equals(parser.getName())) {
                    linear = false;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /** HH:MM:SS or HH:MM:SS.mmm to seconds; -1 when malformed. */
    private static double parseDuration(String text) {
        String[] parts = text.split(":");
        if (parts.length != 3) return -1;
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
