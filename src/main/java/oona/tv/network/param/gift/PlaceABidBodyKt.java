/*
 * Builds the multipart form body for placing a bid. Item id and points are always sent. Email,
 * phone and name are each attached only when non-null.
 */
package oona.tv.network.param.gift;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class PlaceABidBodyKt {
    public static final RequestBody buildPlaceBidParams(PlaceABidBody placeABidBody) {
        Intrinsics.checkParameterIsNotNull(placeABidBody, "body");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Item id and points go in with no null check, unlike the three contact fields below.
        builder.addFormDataPart("itemId", placeABidBody.getItemId());
        builder.addFormDataPart("points", placeABidBody.getPoints());
        // Each contact field is tested on its own, so any combination of email, phone and name can
        // be sent, including none of them.
        String email = placeABidBody.getEmail();
        if (email != null) {
            builder.addFormDataPart("email", email);
        }
        String phone = placeABidBody.getPhone();
        if (phone != null) {
            builder.addFormDataPart("phone", phone);
        }
        String name = placeABidBody.getName();
        if (name != null) {
            builder.addFormDataPart("name", name);
        }
        MultipartBody multipartBody = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(multipartBody, "MultipartBody.Builder().\u2026h\n        }\n    }.build()");
        return multipartBody;
    }
}
