package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UserForgetPasswordBodyKt {
    /**
     * Builds the forgot-password body. offset is always sent, and email only when it is non-null.
     */
    public static final ab buildUserForgetPasswordBody(UserForgetPasswordBody userForgetPassword) {
        j.b(userForgetPassword, "userForgetPassword");
        w.a_2 builder = new w.a_2().a(w.e);
        builder.a("offset", String.valueOf(userForgetPassword.getCallNextOffset()));
        String email = userForgetPassword.getEmail();

        if (email != null) {
            builder.a("email", email);
        }

        return (ab) builder.a();
    }
}
