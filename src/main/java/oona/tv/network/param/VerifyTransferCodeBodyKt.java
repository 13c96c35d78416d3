package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class VerifyTransferCodeBodyKt {
    /**
     * Both fields are optional, and null values are left out.
     */
    public static final ab buildVerifyTransferCodeRequestBody(VerifyTransferCodeBody body) {
        j.b(body, "body");
        w.a_2 builder = new w.a_2().a(w.e);
        String transferCode = body.getTransferCode();
        if (transferCode != null) {
            // The transfer code goes out under the field name "code", not "transferCode".
            builder.a("code", transferCode);
        }
        String skip = body.getSkip();
        if (skip != null) {
            builder.a("skip", skip);
        }
        return (ab) builder.a();
    }
}
