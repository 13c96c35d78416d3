package com.brarevio.v4.errors;

/**
 * A request to the runtime page or the ad server failed: it timed out, was interrupted, or its
 * reply could not be read.
 */
public class RequestException extends SdkException {

    public RequestException(Throwable cause) {
        super(cause != null ? cause.getMessage() : "Request failed", cause);
    }
}
