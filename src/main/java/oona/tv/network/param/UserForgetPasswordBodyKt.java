/*
 * Builds a multipart form for the forgotten-password request. The offset part is always present,
 * and an email part is added only when the email is non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserForgetPasswordBodyKt {
    public static final RequestBody buildUserForgetPasswordBody(UserForgetPasswordBody userForgetPassword) {
        Intrinsics.checkParameterIsNotNull(userForgetPassword, "userForgetPassword");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null email the form carries the offset part alone, so build() still has one part.
        builder.addFormDataPart("offset", String.valueOf(userForgetPassword.getCallNextOffset()));
        String email = userForgetPassword.getEmail();

        if (email != null) {
            builder.addFormDataPart("email", email);
        }

        return (RequestBody) builder.build();
    }
}
