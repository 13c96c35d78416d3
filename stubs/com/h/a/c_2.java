// Stand-in for an unidentified init-only SDK, under the obfuscated names the code uses
// (com.h.a.c_2 = its configuration; c_2.a_2 = the configuration's builder, a() = build).
package com.h.a;

import android.content.Context;

public class c_2 {
    final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** Build. */
        public c_2 a() {
            return new c_2(context);
        }
    }
}
