/*
 * Builds the Google sign-in form. An always-present offset part is followed by the id, email,
 * gender, firstName, lastName and photoUrl parts, each added only when non-null, and the parts
 * keep that order in the encoded body.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserSigninGoogleBodyKt {
    public static final RequestBody buildUserSigninGoogleBody(UserSigninGoogleBody userSigninGoogleBody) {
        Intrinsics.checkParameterIsNotNull(userSigninGoogleBody, "userSigninGoogleBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset comes first and is never skipped, so build() always has at least one part to
        // encode.
        builder.addFormDataPart("offset", String.valueOf(userSigninGoogleBody.getCallNextOffset()));
        String id = userSigninGoogleBody.getId();
        if (id != null) {
            builder.addFormDataPart("id", id);
        }
        String email = userSigninGoogleBody.getEmail();
        if (email != null) {
            builder.addFormDataPart("email", email);
        }
        String gender = userSigninGoogleBody.getGender();
        if (gender != null) {
            builder.addFormDataPart("gender", gender);
        }
        String firstName = userSigninGoogleBody.getFirstName();
        if (firstName != null) {
            builder.addFormDataPart("firstName", firstName);
        }
        String lastName = userSigninGoogleBody.getLastName();
        if (lastName != null) {
            builder.addFormDataPart("lastName", lastName);
        }
        String photoUrl = userSigninGoogleBody.getPhotoUrl();
        if (photoUrl != null) {
            // photoUrl is sent as a plain text part holding the URL string; no image data is
            // uploaded by this form.
            builder.addFormDataPart("photoUrl", photoUrl);
        }
        return (RequestBody) builder.build();
    }
}
