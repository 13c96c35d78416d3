/*
 * Builds a multipart form with optional inviteCode, captchaToken and skip parts, each added only
 * when non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VerifyInvitationCodeBodyKt {
    public static final RequestBody buildVerifyInvitationCodeRequestBody(VerifyInvitationCodeBody body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String inviteCode = body.getInviteCode();
        if (inviteCode != null) {
            builder.addFormDataPart("inviteCode", inviteCode);
        }

        String captchaToken = body.getCaptchaToken();
        if (captchaToken != null) {
            builder.addFormDataPart("captchaToken", captchaToken);
        }

        String skip = body.getSkip();
        if (skip != null) {
            builder.addFormDataPart("skip", skip);
        }
        // If all three fields are null no part was added, and OkHttp's
        // MultipartBody.Builder.build() throws IllegalStateException, so callers must set at least
        // one.
        return (RequestBody) builder.build();
    }
}
