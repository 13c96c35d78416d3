package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UserRegisterVerifyBodyKt {
    /**
     * Sends id and code, each only when non-null. If both are null, the body has no fields.
     */
    public static final ab buildUserRegisterVerifyBody(UserRegisterVerifyBody userRegisterVerifyBody) {
        j.b(userRegisterVerifyBody, "userRegisterVerifyBody");
        w.a_2 builder = new w.a_2().a(w.e);
        String id = userRegisterVerifyBody.getId();
        if (id != null) {
            builder.a("id", id);
        }
        String code = userRegisterVerifyBody.getCode();
        if (code != null) {
            builder.a("code", code);
        }
        return (ab) builder.a();
    }
}
