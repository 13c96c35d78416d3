package oona.tv.network.param;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ParentalControlSuitableChannelListBodyKt {
    public static final RequestBody buildParentalControlSuitableChannelListBody(ParentalControlSuitableChannelListBody parentalControlSuitableChannelListBody) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // filter is the only part; a null filter leaves it out, while an empty string is still
        // sent.
        if (parentalControlSuitableChannelListBody.getFilter() != null) {
            requestBody.addFormDataPart("filter", parentalControlSuitableChannelListBody.getFilter());
        }
        MultipartBody build = requestBody.build();
        return build;
    }
}
