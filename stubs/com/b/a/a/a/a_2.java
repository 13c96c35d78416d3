// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.a_2 = Omid): a() = version, a(version, context) = activate.
package com.b.a.a.a;

import android.content.Context;

public class a_2 {
    private static final String VERSION = "1.2.0";
    private static boolean active = false;

    /** The SDK's version. */
    public static String a() {
        return VERSION;
    }

    /** Activates the SDK for the API version; true when it is active. */
    public static boolean a(String version, Context context) {
        if (version == null || context == null) {
            return false;
        }
        active = true;
        return true;
    }
}
