/*
 * Builds a multipart form for a streaming info request with a single openedFrom part taken from
 * callFrom.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class StreamingInfoBodyKt {
    public static final RequestBody buildStreamingInfoRequestBody(StreamingInfoBody body) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // openedFrom is present on every call: a null or an empty callFrom both send an empty
        // string.
        if (body.getCallFrom() == null || body.getCallFrom().length() == 0) {
            requestBody.addFormDataPart("openedFrom", "");
        } else {
            requestBody.addFormDataPart("openedFrom", body.getCallFrom());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
