/*
 * Builds the multipart form for listing channels suitable for parental control, from a paging
 * offset plus optional category, filter, sort order and shuffle setting.
 */
package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ParentalControlSuitableChannelListBodyKt {
    public static final RequestBody buildParentalControlSuitableChannelListBody(ParentalControlSuitableChannelListBody parentalControlSuitableChannelListBody) {
        // The FORM type gives the built body the multipart/form-data content type.
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // offset is always sent, including zero. The other parts are added only when non-null; an
        // empty string is still sent.
        requestBody.addFormDataPart("offset", String.valueOf(parentalControlSuitableChannelListBody.getCallNextOffset()));
        if (parentalControlSuitableChannelListBody.getCategoryId() != null) {
            requestBody.addFormDataPart("categoryId", parentalControlSuitableChannelListBody.getCategoryId());
        }
        if (parentalControlSuitableChannelListBody.getFilter() != null) {
            requestBody.addFormDataPart("filter", parentalControlSuitableChannelListBody.getFilter());
        }
        if (parentalControlSuitableChannelListBody.getSortBy() != null) {
            requestBody.addFormDataPart("sortBy", parentalControlSuitableChannelListBody.getSortBy());
        }
        // shuffleAllowed is passed as a string, so the caller decides its textual form.
        if (parentalControlSuitableChannelListBody.getShuffleAllowed() != null) {
            requestBody.addFormDataPart("shuffleAllowed", parentalControlSuitableChannelListBody.getShuffleAllowed());
        }
        // Parts keep the order they were added in: offset first, then categoryId, filter, sortBy
        // and shuffleAllowed, each only if present.
        MultipartBody build = requestBody.build();
        return build;
    }
}
