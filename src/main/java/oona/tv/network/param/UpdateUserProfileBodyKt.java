package oona.tv.network.param;

import g.f.b.j;

import okhttp3.ab;
import okhttp3.w;

public final class UpdateUserProfileBodyKt {

    /**
     * Builds the profile-update body. photo is optional, but the six text fields are always
     * passed, with no null check.
     */
    public static final ab buildUpdateUserProfileBody(UpdateUserProfileBody updateUserProfileBody) {
        j.b(updateUserProfileBody, "updateUserProfileBody");
        w.a_2 builder = new w.a_2().a(w.e);

        // The photo part always goes out under the fixed file name "photo.jpg", whatever the image
        // really is.
        if (updateUserProfileBody.getPhoto() != null) {
            builder.a("photo", "photo.jpg", updateUserProfileBody.getPhoto());
        }

        builder.a("firstName", updateUserProfileBody.getFirstName());
        builder.a("lastName", updateUserProfileBody.getLastName());
        builder.a("email", updateUserProfileBody.getEmail());
        builder.a("phone", updateUserProfileBody.getPhone());
        builder.a("gender", updateUserProfileBody.getGender());
        builder.a("birthDate", updateUserProfileBody.getBirthDate());

        return (ab) builder.a();
    }
}
