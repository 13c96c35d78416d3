/*
 * Sends one HTTP GET to a beacon URL with the caller's user agent and the device's http.agent
 * header, and returns the response code as a string. It is a Callable so BeaconPool can run it on
 * its executor, where call() just delegates to fireBeacon().
 */
package com.brarevio.internal.beacon;

import com.brarevio.internal.util.Logger;

import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class BeaconRequest implements Callable {
    private URL url;
    private String userAgent;

    public BeaconRequest(URL beaconUrl, String userAgent) {
        this.url = beaconUrl;
        this.userAgent = userAgent;
    }

    public String fireBeacon() throws Exception {
        CookieHandler originalCookieHandler = null;
        // Stays "---" when reading the response code fails, because that exception is swallowed
        // below.
        String responseCode = "---";

        // Cookies are disabled while the connection is opened.
        try {
            CookieHandler defaultHandler = CookieHandler.getDefault();
            CookieHandler.setDefault(null);
            originalCookieHandler = defaultHandler;
        } catch (SecurityException e) {}
        HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
        // The handler is restored only when one existed and clearing it succeeded. If none was
        // set, or getting or clearing it threw SecurityException, nothing is restored.
        if (originalCookieHandler != null) {
            CookieHandler.setDefault(originalCookieHandler);
        }
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", this.userAgent);
        connection.setRequestProperty("X-Device-User-Agent", System.getProperty("http.agent"));
        try {
            connection.setChunkedStreamingMode(0);
            responseCode = String.valueOf(connection.getResponseCode());
            Logger.debug("BeaconPool", "Fire Beacon response: " + responseCode);
        } catch (Exception e) {
        } finally {
            connection.disconnect();
        }

        return responseCode;
    }

    @Override
    public Object call() throws Exception {
        return fireBeacon();
    }
}
