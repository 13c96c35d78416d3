/*
 * Builds the multipart form for listing allowed channels under parental control, from a paging
 * offset plus optional category, filter, sort and shuffle values.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ParentalControlAllowChannelListBodyKt {
    public static final RequestBody buildParentalControlAllowChannelListBody(ParentalControlAllowChannelListBody parentalControlAllowChannelListBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset is sent even when it is zero, unlike the channel list builder, which leaves out
        // an offset that is not positive.
        requestBody.addFormDataPart("offset", String.valueOf(parentalControlAllowChannelListBody.getCallNextOffset()));
        // The four optional parts are added in a fixed order, each only when non-null; empty
        // strings are still sent.
        if (parentalControlAllowChannelListBody.getCategoryId() != null) {
            requestBody.addFormDataPart("categoryId", parentalControlAllowChannelListBody.getCategoryId());
        }
        if (parentalControlAllowChannelListBody.getFilter() != null) {
            requestBody.addFormDataPart("filter", parentalControlAllowChannelListBody.getFilter());
        }
        if (parentalControlAllowChannelListBody.getSortBy() != null) {
            requestBody.addFormDataPart("sortBy", parentalControlAllowChannelListBody.getSortBy());
        }
        if (parentalControlAllowChannelListBody.getShuffleAllowed() != null) {
            requestBody.addFormDataPart("shuffleAllowed", parentalControlAllowChannelListBody.getShuffleAllowed());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
