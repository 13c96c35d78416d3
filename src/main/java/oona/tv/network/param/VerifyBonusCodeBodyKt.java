/*
 * Builds a one-part multipart form carrying the bonus code.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VerifyBonusCodeBodyKt {
    public static final RequestBody buildVerifyBonusCodeBody(VerifyBonusCodeBody body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // bonusCode is added unconditionally, so the form always has exactly one part.
        builder.addFormDataPart("bonusCode", body.getBonusCode());
        return (RequestBody) builder.build();
    }
}
