package com.brarevio.v4;

/**
 * Process-wide settings of the ad SDK.
 */
public class SdkSettings {

    /** When true the SDK logs at every level; otherwise only ASSERT passes (see Logger). */
    public static boolean debug = false;

    /** Verification vendors passed on to OMID before playback starts; null passes none. */
    public static String[] vendorWhitelist = null;
}
