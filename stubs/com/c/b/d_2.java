// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.d_2 =
// InMobiAdRequestStatus): why an ad request failed. a() = status code, b() = message.
package com.c.b;

public class d_2 {

    public enum StatusCode {
        NO_FILL,
        NETWORK_UNREACHABLE,
        INTERNAL_ERROR
    }

    private final StatusCode code;
    private final String message;

    public d_2(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode a() {
        return code;
    }

    public String b() {
        return message;
    }
}
