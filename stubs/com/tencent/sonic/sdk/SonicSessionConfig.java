// Stand-in for VasSonic's SonicSessionConfig (com.tencent.sonic.sdk), a library no registry
// serves: a session's settings; the stand-in sessions need none, so the builder only builds.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    private SonicSessionConfig() {
    }

    public static class Builder {

        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
