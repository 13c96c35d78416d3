package com.brarevio.v4.errors;

/**
 * The runtime page stopped sending its heartbeat while ads were loaded.
 */
public class HeartbeatTimeoutException extends SdkException {

    public HeartbeatTimeoutException(String message) {
        super(message);
    }
}
