package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UserSigninGoogleBodyKt {
    /**
     * Builds the Google sign-in body. offset is always sent, and every other field only when
     * non-null. Unlike the Facebook body, there is no userOtherInfo.
     */
    public static final ab buildUserSigninGoogleBody(UserSigninGoogleBody userSigninGoogleBody) {
        j.b(userSigninGoogleBody, "userSigninGoogleBody");
        w.a_2 builder = new w.a_2().a(w.e);
        builder.a("offset", String.valueOf(userSigninGoogleBody.getCallNextOffset()));
        String id = userSigninGoogleBody.getId();
        if (id != null) {
            builder.a("id", id);
        }
        String email = userSigninGoogleBody.getEmail();
        if (email != null) {
            builder.a("email", email);
        }
        String gender = userSigninGoogleBody.getGender();
        if (gender != null) {
            builder.a("gender", gender);
        }
        String firstName = userSigninGoogleBody.getFirstName();
        if (firstName != null) {
            builder.a("firstName", firstName);
        }
        String lastName = userSigninGoogleBody.getLastName();
        if (lastName != null) {
            builder.a("lastName", lastName);
        }
        String photoUrl = userSigninGoogleBody.getPhotoUrl();
        if (photoUrl != null) {
            builder.a("photoUrl", photoUrl);
        }
        return (ab) builder.a();
    }
}
