// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.g.d_2 =
// VideoEventListener). a(ad, muted) = audio state changed, a(ad) = video completed, b(ad) = video
// skipped.
package com.c.b.g;

import com.c.b.g_2;

public abstract class d_2 {
    public void a(g_2 ad, boolean muted) {
    }

    public void a(g_2 ad) {
    }

    public void b(g_2 ad) {
    }
}
