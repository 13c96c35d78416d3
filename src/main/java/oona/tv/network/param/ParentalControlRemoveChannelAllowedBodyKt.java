/*
 * Builds a multipart form that removes a channel from the parental control allowed list, with the
 * paging offset and channel id.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ParentalControlRemoveChannelAllowedBodyKt {
    public static final RequestBody buildParentalControlRemoveChannelAllowedBody(ParentalControlRemoveChannelAllowedBody parentalControlRemoveChannelAllowedBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset is sent on every call, zero included; channelId is sent only when non-null.
        requestBody.addFormDataPart("offset", String.valueOf(parentalControlRemoveChannelAllowedBody.getCallNextOffset()));
        if (parentalControlRemoveChannelAllowedBody.getChannelId() != null) {
            requestBody.addFormDataPart("channelId", parentalControlRemoveChannelAllowedBody.getChannelId());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
