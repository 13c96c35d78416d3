// Stand-in for an unidentified init-only SDK, under the obfuscated names the code uses
// (com.h.a.a_2 = its singleton: a() = getInstance, a(config) = init, which stores the config).
package com.h.a;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private c_2 configuration;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Init; a later call replaces the configuration. */
    public synchronized void a(c_2 configuration) {
        this.configuration = configuration;
    }
}
