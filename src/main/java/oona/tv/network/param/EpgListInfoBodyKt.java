/*
 * Wraps a single date value in a multipart form body for a program guide list request.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class EpgListInfoBodyKt {
    public static final RequestBody buildStreamingInfoRequestBody(EpgListInfoBody epgListInfoBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The date part is added on every call, whatever its value.
        requestBody.addFormDataPart("date", epgListInfoBody.getDate());
        MultipartBody build = requestBody.build();
        return build;
    }
}
