/*
 * Builds a multipart form that reports an unplayable YouTube video, carrying only its error code.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class PostUnplayableYoutubeBodyKt {
    public static final RequestBody buildPostUnplayableYoutubeBody(PostUnplayableYoutubeBody postUnplayableYoutubeBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The error code is the only part and is sent on every call.
        requestBody.addFormDataPart("errorCode", postUnplayableYoutubeBody.getErrorCode());
        MultipartBody build = requestBody.build();
        return build;
    }
}
