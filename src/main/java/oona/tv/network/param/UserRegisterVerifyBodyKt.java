/*
 * Builds a multipart form with optional id and code parts, each added only when non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UserRegisterVerifyBodyKt {
    public static final RequestBody buildUserRegisterVerifyBody(UserRegisterVerifyBody userRegisterVerifyBody) {
        Intrinsics.checkParameterIsNotNull(userRegisterVerifyBody, "userRegisterVerifyBody");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String id = userRegisterVerifyBody.getId();
        if (id != null) {
            builder.addFormDataPart("id", id);
        }
        String code = userRegisterVerifyBody.getCode();
        if (code != null) {
            builder.addFormDataPart("code", code);
        }
        // If both fields are null no part exists, and OkHttp's build() throws
        // IllegalStateException, so at least one must be set.
        return (RequestBody) builder.build();
    }
}
