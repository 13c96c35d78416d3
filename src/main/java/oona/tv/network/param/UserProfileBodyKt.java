package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UserProfileBodyKt {

    /**
     * Only socialAccountType can be sent. When it is null, the body carries no fields at all.
     */
    public static final ab buildUserProfileBody(UserProfileBody userProfileBody) {
        j.b(userProfileBody, "userProfileBody");
        w.a_2 builder = new w.a_2().a(w.e);
        String socialAccountType = userProfileBody.getSocialAccountType();
        if (socialAccountType != null) {
            builder.a("socialAccountType", socialAccountType);
        }
        return (ab) builder.a();
    }
}
