package com.brarevio.v4.errors;

/**
 * No observer answered requestForPlayer with an ad request, so there is nothing to load.
 */
public class NoPlayerException extends SdkException {

    public NoPlayerException() {
        super("No ad request for the player");
    }
}
