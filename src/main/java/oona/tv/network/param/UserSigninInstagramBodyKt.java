package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UserSigninInstagramBodyKt {
    /**
     * Builds the Instagram sign-in body. offset is always sent, and every other field only when
     * non-null. Among the sign-in bodies, only this one carries username.
     */
    public static final ab buildUserSigninInstagramBody(UserSigninInstagramBody userSigninInstagramBody) {
        j.b(userSigninInstagramBody, "userSigninInstagramBody");
        w.a_2 builder = new w.a_2().a(w.e);
        builder.a("offset", String.valueOf(userSigninInstagramBody.getCallNextOffset()));
        String id = userSigninInstagramBody.getId();
        if (id != null) {
            builder.a("id", id);
        }
        String username = userSigninInstagramBody.getUsername();
        if (username != null) {
            builder.a("username", username);
        }
        String email = userSigninInstagramBody.getEmail();
        if (email != null) {
            builder.a("email", email);
        }
        String gender = userSigninInstagramBody.getGender();
        if (gender != null) {
            builder.a("gender", gender);
        }
        String firstName = userSigninInstagramBody.getFirstName();
        if (firstName != null) {
            builder.a("firstName", firstName);
        }
        String lastName = userSigninInstagramBody.getLastName();
        if (lastName != null) {
            builder.a("lastName", lastName);
        }
        String photoUrl = userSigninInstagramBody.getPhotoUrl();
        if (photoUrl != null) {
            builder.a("photoUrl", photoUrl);
        }
        String userOtherInfo = userSigninInstagramBody.getUserOtherInfo();
        if (userOtherInfo != null) {
            // userOtherInfo is sent as plain text here, whereas the Facebook body nests it as a
            // JSON object.
            builder.a("userOtherInfo", userOtherInfo);
        }
        return (ab) builder.a();
    }
}
