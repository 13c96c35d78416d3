package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class VerifyBonusCodeBodyKt {
    /**
     * bonusCode is always passed, with no null check, unlike the other verify bodies.
     */
    public static final ab buildVerifyBonusCodeBody(VerifyBonusCodeBody body) {
        j.b(body, "body");
        w.a_2 builder = new w.a_2().a(w.e);
        builder.a("bonusCode", body.getBonusCode());
        return (ab) builder.a();
    }
}
