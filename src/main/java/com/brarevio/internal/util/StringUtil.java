/*
 * Provides a null-safe emptiness check that is true for null or zero-length text.
 */
package com.brarevio.internal.util;

public final class StringUtil {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
