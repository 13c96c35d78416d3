/*
 * Builds a multipart form that adds a channel to the parental control allowed list, carrying the
 * paging offset and channel id.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ParentalControlAddChannelAllowedBodyKt {
    public static final RequestBody buildParentalControlAddChannelAllowedBody(ParentalControlAddChannelAllowedBody parentalControlAddChannelAllowedBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset is sent on every call, zero included, while channelId is dropped when null.
        requestBody.addFormDataPart("offset", String.valueOf(parentalControlAddChannelAllowedBody.getCallNextOffset()));
        if (parentalControlAddChannelAllowedBody.getChannelId() != null) {
            requestBody.addFormDataPart("channelId", parentalControlAddChannelAllowedBody.getChannelId());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
