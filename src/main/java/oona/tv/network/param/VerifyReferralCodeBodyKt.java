package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class VerifyReferralCodeBodyKt {
    /**
     * referralCode and skip are each sent only when non-null. If both are null, the body has no
     * fields.
     */
    public static final ab buildVerifyReferralCodeRequestBody(VerifyReferralCodeBody body) {
        j.b(body, "body");
        w.a_2 builder = new w.a_2().a(w.e);
        String referralCode = body.getReferralCode();
        if (referralCode != null) {
            builder.a("referralCode", referralCode);
        }
        String skip = body.getSkip();
        if (skip != null) {
            builder.a("skip", skip);
        }
        return (ab) builder.a();
    }
}
