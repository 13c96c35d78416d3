/*
 * Turns an UpdateUserProfileBody into a multipart/form-data request body. It holds an optional
 * photo part followed by six text parts, which are added on every call in a fixed order.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UpdateUserProfileBodyKt {

    /**
     * Parts are encoded in the order they are added, so the photo part, when present, comes first
     * and the text parts follow in the order written below.
     */
    public static final RequestBody buildUpdateUserProfileBody(UpdateUserProfileBody updateUserProfileBody) {
        Intrinsics.checkParameterIsNotNull(updateUserProfileBody, "updateUserProfileBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The photo is always sent under the file name photo.jpg, whatever its content; with no
        // photo the form holds only the six text parts.
        if (updateUserProfileBody.getPhoto() != null) {
            builder.addFormDataPart("photo", "photo.jpg", updateUserProfileBody.getPhoto());
        }

        builder.addFormDataPart("firstName", updateUserProfileBody.getFirstName());
        builder.addFormDataPart("lastName", updateUserProfileBody.getLastName());
        builder.addFormDataPart("email", updateUserProfileBody.getEmail());
        builder.addFormDataPart("phone", updateUserProfileBody.getPhone());
        builder.addFormDataPart("gender", updateUserProfileBody.getGender());
        builder.addFormDataPart("birthDate", updateUserProfileBody.getBirthDate());

        return (RequestBody) builder.build();
    }
}
