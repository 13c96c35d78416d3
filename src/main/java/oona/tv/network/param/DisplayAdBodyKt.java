/*
 * Builds a multipart form for a display ad request from two boolean flags.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class DisplayAdBodyKt {
    public static final RequestBody buildRequestBody(DisplayAdBody displayAdBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // intervalFormat is sent on every call: true maps to regular and false to random.
        requestBody.addFormDataPart("intervalFormat", displayAdBody.getRegularIntervalFormat() ? "regular" : "random");
        // gameContinue is sent as 1 only when the flag is true; false leaves the part out.
        if (displayAdBody.getGameContinue()) {
            requestBody.addFormDataPart("gameContinue", "1");
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
