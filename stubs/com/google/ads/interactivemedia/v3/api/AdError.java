// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdError).
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
