// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.b.b_2 = AdSessionConfiguration): a(impressionOwner, videoEventsOwner,
// isolateVerificationScripts) = createAdSessionConfiguration.
package com.b.a.a.a.b;

public class b_2 {
    final e_2 impressionOwner;
    final e_2 videoEventsOwner;
    final boolean isolateVerificationScripts;

    private b_2(e_2 impressionOwner, e_2 videoEventsOwner, boolean isolateVerificationScripts) {
        this.impressionOwner = impressionOwner;
        this.videoEventsOwner = videoEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    public static b_2 a(e_2 impressionOwner, e_2 videoEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == null || impressionOwner == e_2.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        return new b_2(impressionOwner, videoEventsOwner, isolateVerificationScripts);
    }
}
