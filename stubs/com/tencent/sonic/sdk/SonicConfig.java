// Stand-in for VasSonic's SonicConfig (com.tencent.sonic.sdk), a library no registry serves: the
// engine's settings; the stand-in engine needs none, so the builder only builds.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
