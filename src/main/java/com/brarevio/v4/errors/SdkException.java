package com.brarevio.v4.errors;

/**
 * Base of the SDK's errors. The player reports every failure to its observers as one of these.
 */
public class SdkException extends Exception {

    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
