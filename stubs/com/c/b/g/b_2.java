// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.g.b_2 =
// InterstitialAdEventListener). a(status) = request payload failed, a(ad) = load succeeded,
// a(ad, status) = load failed, a(ad, params) = clicked, a(payload) = request payload created,
// b(ad) = ad received, b(ad, rewards) = rewards unlocked, c(ad) = will display, d(ad) = displayed,
// e(ad) = display failed, f(ad) = dismissed, g(ad) = user left app.
package com.c.b.g;

import com.c.b.d_2;
import com.c.b.f_2;

import java.util.Map;

public abstract class b_2 {
    public void a(d_2 status) {
    }

    public void a(f_2 ad) {
    }

    public void a(f_2 ad, d_2 status) {
    }

    public void a(f_2 ad, Map<Object, Object> params) {
    }

    public void a(byte[] payload) {
    }

    public void b(f_2 ad) {
    }

    public void b(f_2 ad, Map<Object, Object> rewards) {
    }

    public void c(f_2 ad) {
    }

    public void d(f_2 ad) {
    }

    public void e(f_2 ad) {
    }

    public void f(f_2 ad) {
    }

    public void g(f_2 ad) {
    }
}
