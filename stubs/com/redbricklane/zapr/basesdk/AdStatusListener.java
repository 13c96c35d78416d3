// Stand-in for the Zapr ad SDK (com.redbricklane.zapr.basesdk.AdStatusListener).
package com.redbricklane.zapr.basesdk;

public interface AdStatusListener {
    void adAlreadyLoaded();

    void adRequestBlocked(int reason);
}
