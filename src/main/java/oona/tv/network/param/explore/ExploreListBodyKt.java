/*
 * Builds a multipart form request body from an ExploreListBody, adding a part only for each field
 * that holds a value. The offset, category id and video type are each checked on their own, so any
 * mix of them can be sent. At least one part must be added, because OkHttp's MultipartBody.Builder
 * refuses to build a body with no parts.
 */
package oona.tv.network.param.explore;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ExploreListBodyKt {
    public static final RequestBody buildExploreListBody(ExploreListBody exploreListBody) {
        Intrinsics.checkParameterIsNotNull(exploreListBody, "body");
        // FORM sets the content type to multipart/form-data, which is what addFormDataPart parts
        // are meant for.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The offset is only sent once a follow-up page is requested
        if (exploreListBody.getCallNextOffset() > 0) {
            // The offset is sent as decimal text, so an offset of 20 becomes the part offset=20.
            builder.addFormDataPart("offset", String.valueOf(exploreListBody.getCallNextOffset()));
        }
        // A null category id or video type leaves that part out entirely rather than sending an
        // empty value.
        String categoryId = exploreListBody.getCategoryId();
        if (categoryId != null) {
            builder.addFormDataPart("categoryId", categoryId);
        }
        String videoType = exploreListBody.getVideoType();
        if (videoType != null) {
            builder.addFormDataPart("videoType", videoType);
        }
        MultipartBody multipartBody = builder.build();
        // This Kotlin runtime check only fires if build() returned null; the string is just its
        // error text.
        Intrinsics.checkExpressionValueIsNotNull(multipartBody, "MultipartBody.Builder().\u2026h\n        }\n    }.build()");
        return multipartBody;
    }
}
