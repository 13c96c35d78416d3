package com.brarevio.v4.errors;

/**
 * No usable ads: the ad server answered with an empty or malformed ad group.
 */
public class AdsException extends SdkException {

    public AdsException() {
        super("No ads available");
    }

    public AdsException(Throwable cause) {
        super("No ads available", cause);
    }
}
