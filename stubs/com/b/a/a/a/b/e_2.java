// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.b.e_2 = Owner): who reports impressions and video events.
package com.b.a.a.a.b;

public enum e_2 {
    NATIVE,
    JAVASCRIPT,
    NONE
}
