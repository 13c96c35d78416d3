/*
 * Builds a multipart form body for a channel category request from one optional type value.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ChannelCategoryBodyKt {
    public static final RequestBody buildChanneCategoryRequestBody(ChannelCategoryBody channelCategoryBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // When type is null, the form is built with no parts at all.
        if (channelCategoryBody.getType() != null) {
            requestBody.addFormDataPart("type", channelCategoryBody.getType());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
