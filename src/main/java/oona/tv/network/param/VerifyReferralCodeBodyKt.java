/*
 * Builds a multipart form with optional referralCode and skip parts, each added only when
 * non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VerifyReferralCodeBodyKt {
    public static final RequestBody buildVerifyReferralCodeRequestBody(VerifyReferralCodeBody body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String referralCode = body.getReferralCode();
        if (referralCode != null) {
            builder.addFormDataPart("referralCode", referralCode);
        }
        String skip = body.getSkip();
        if (skip != null) {
            builder.addFormDataPart("skip", skip);
        }
        // With both fields null, OkHttp's build() throws IllegalStateException, because a
        // multipart body needs at least one part.
        return (RequestBody) builder.build();
    }
}
