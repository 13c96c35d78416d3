/*
 * Builds a multipart form that holds at most one part, socialAccountType, added only when it is
 * non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserProfileBodyKt {

    public static final RequestBody buildUserProfileBody(UserProfileBody userProfileBody) {
        Intrinsics.checkParameterIsNotNull(userProfileBody, "userProfileBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String socialAccountType = userProfileBody.getSocialAccountType();
        if (socialAccountType != null) {
            builder.addFormDataPart("socialAccountType", socialAccountType);
        }
        // With a null type no part was added, and OkHttp's MultipartBody.Builder.build() throws
        // IllegalStateException for a body with no parts.
        return (RequestBody) builder.build();
    }
}
