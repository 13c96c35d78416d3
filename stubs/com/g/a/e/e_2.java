// Stand-in for the interstitial ad SDK behind NetworkAdHandler, under the obfuscated name the code
// uses (com.g.a.e.e_2 = its interstitial listener): a() = ready to show, b() = will show,
// c() = will open landing page, d() = will close, e() = failed to load.
package com.g.a.e;

public interface e_2 {
    void a();

    void b();

    void c();

    void d();

    void e();
}
