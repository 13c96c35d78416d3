package com.brarevio.v4.errors;

/**
 * The runtime page reported an error while playing an ad, or asked the player to shut down.
 */
public class PlaybackException extends SdkException {

    public PlaybackException(String message) {
        super(message);
    }
}
