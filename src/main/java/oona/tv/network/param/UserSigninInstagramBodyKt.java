/*
 * Builds the Instagram sign-in form. An offset part comes first, then id, username, email, gender,
 * firstName, lastName, photoUrl and userOtherInfo, each added only when non-null, and the parts
 * are encoded in this order.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserSigninInstagramBodyKt {
    public static final RequestBody buildUserSigninInstagramBody(UserSigninInstagramBody userSigninInstagramBody) {
        Intrinsics.checkParameterIsNotNull(userSigninInstagramBody, "userSigninInstagramBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Because offset is always added, build() never sees an empty part list, even when every
        // other field is null.
        builder.addFormDataPart("offset", String.valueOf(userSigninInstagramBody.getCallNextOffset()));
        String id = userSigninInstagramBody.getId();
        if (id != null) {
            builder.addFormDataPart("id", id);
        }
        String username = userSigninInstagramBody.getUsername();
        if (username != null) {
            builder.addFormDataPart("username", username);
        }
        String email = userSigninInstagramBody.getEmail();
        if (email != null) {
            builder.addFormDataPart("email", email);
        }
        String gender = userSigninInstagramBody.getGender();
        if (gender != null) {
            builder.addFormDataPart("gender", gender);
        }
        String firstName = userSigninInstagramBody.getFirstName();
        if (firstName != null) {
            builder.addFormDataPart("firstName", firstName);
        }
        String lastName = userSigninInstagramBody.getLastName();
        if (lastName != null) {
            builder.addFormDataPart("lastName", lastName);
        }
        String photoUrl = userSigninInstagramBody.getPhotoUrl();
        if (photoUrl != null) {
            builder.addFormDataPart("photoUrl", photoUrl);
        }
        String userOtherInfo = userSigninInstagramBody.getUserOtherInfo();
        if (userOtherInfo != null) {
            // userOtherInfo goes in as a plain text form field holding the string as given. The
            // Facebook builder instead nests its userOtherInfo as a JSON object, so the two
            // sign-in paths send this data in different shapes.
            builder.addFormDataPart("userOtherInfo", userOtherInfo);
        }
        return (RequestBody) builder.build();
    }
}
