/*
 * Turns channel list parameters into a multipart form body, adding each field only when it carries
 * a value.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ChannelListBodyKt {
    public static final RequestBody buildChannelListRequestBody(ChannelListBody channelListBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Offset is sent only when it is positive, so an offset of 0 or any negative value leaves
        // the part out.
        if (channelListBody.getCallNextOffset() > 0) {
            requestBody.addFormDataPart("offset", String.valueOf(channelListBody.getCallNextOffset()));
        }
        // Null strings are skipped, but an empty string is still sent as an empty part.
        if (channelListBody.getFilter() != null) {
            requestBody.addFormDataPart("filter", channelListBody.getFilter());
        }
        if (channelListBody.getCategoryId() != null) {
            requestBody.addFormDataPart("categoryId", channelListBody.getCategoryId());
        }
        if (channelListBody.getVideoType() != null) {
            requestBody.addFormDataPart("videoType", channelListBody.getVideoType());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
