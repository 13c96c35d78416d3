package com.brarevio.v4;

import java.util.Locale;

/**
 * Events the runtime page reports for the ads it plays (the "event" field of its ".event"
 * messages).
 */
public class AdEvent {

    public enum Type {
        ADSTARTED,
        ADPLAYING,
        ADPAUSED,
        ADSTOPPED,
        ADTIMECHANGE,
        ADCLICKTHRU,
        ADSKIPPED,
        ADSKIPPABLESTATECHANGE,
        ADUSERCLOSE,
        ADVIDEOCOMPLETE,
        ADVIDEOFIRSTQUARTILE,
        ADVIDEOMIDPOINT,
        ADVIDEOTHIRDQUARTILE,
        ADVOLUMECHANGE,
        ADGROUPSTART,
        ADGROUPEND,
        ADERROR,
        /** Any event name this SDK does not know. */
        UNKNOWN;

        /**
         * Matches the event name without regard to case, so "AdStarted" and "adstarted" both give
         * ADSTARTED. A null or unknown name gives UNKNOWN.
         */
        public static Type fromName(String name) {
            if (name == null) {
                return UNKNOWN;
            }
            try {
                return valueOf(name.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return UNKNOWN;
            }
        }
    }
}
