// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.g.c_2 =
// NativeAdEventListener). a(ad) = load succeeded, a(ad, status) = load failed, b..d(ad) = full
// screen dismissed / will display / displayed, e..g(ad) = user left app / impressed / clicked,
// h(ad) = status changed.
package com.c.b.g;

import com.c.b.d_2;
import com.c.b.g_2;

public abstract class c_2 {
    public void a(g_2 ad) {
    }

    public void a(g_2 ad, d_2 status) {
    }

    public void b(g_2 ad) {
    }

    public void c(g_2 ad) {
    }

    public void d(g_2 ad) {
    }

    public void e(g_2 ad) {
    }

    public void f(g_2 ad) {
    }

    public void g(g_2 ad) {
    }

    public void h(g_2 ad) {
    }
}
