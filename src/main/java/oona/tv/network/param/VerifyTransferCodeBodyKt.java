/*
 * Builds a multipart form with optional transfer-code and skip parts, each added only when
 * non-null.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VerifyTransferCodeBodyKt {
    public static final RequestBody buildVerifyTransferCodeRequestBody(VerifyTransferCodeBody body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String transferCode = body.getTransferCode();
        if (transferCode != null) {
            // The transfer code travels under the form name code, not transferCode.
            builder.addFormDataPart("code", transferCode);
        }
        String skip = body.getSkip();
        if (skip != null) {
            builder.addFormDataPart("skip", skip);
        }
        // With both fields null no part exists, and OkHttp's build() throws IllegalStateException.
        return (RequestBody) builder.build();
    }
}
