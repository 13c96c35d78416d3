/*
 * Builds the multipart form body for a gift list request: the offset is always sent, and the
 * category id is sent only when it is non-null.
 */
package oona.tv.network.param.gift;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class GiftListBodyKt {
    public static final RequestBody buildGiftListParams(GiftListBody giftListBody) {
        Intrinsics.checkParameterIsNotNull(giftListBody, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Unlike the explore body, the offset is added even when it is 0, so a first page sends
        // offset=0 and the body always has at least one part.
        builder.addFormDataPart("offset", String.valueOf(giftListBody.getOffset()));
        String categoryID = giftListBody.getCategoryID();
        if (categoryID != null) {
            builder.addFormDataPart("categoryId", categoryID);
        }
        MultipartBody multipartBody = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(multipartBody, "MultipartBody.Builder().\u2026h\n        }\n    }.build()");
        return multipartBody;
    }
}
