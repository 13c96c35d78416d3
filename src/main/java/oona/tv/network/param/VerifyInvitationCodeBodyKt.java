package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class VerifyInvitationCodeBodyKt {
    /**
     * inviteCode, captchaToken and skip are each sent only when non-null. skip is a string, not a
     * boolean.
     */
    public static final ab buildVerifyInvitationCodeRequestBody(VerifyInvitationCodeBody body) {
        j.b(body, "body");
        w.a_2 builder = new w.a_2().a(w.e);
        String inviteCode = body.getInviteCode();
        if (inviteCode != null) {
            builder.a("inviteCode", inviteCode);
        }

        String captchaToken = body.getCaptchaToken();
        if (captchaToken != null) {
            builder.a("captchaToken", captchaToken);
        }

        String skip = body.getSkip();
        if (skip != null) {
            builder.a("skip", skip);
        }
        return (ab) builder.a();
    }
}
