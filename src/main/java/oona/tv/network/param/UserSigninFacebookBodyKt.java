/*
 * Builds the Facebook sign-in request as a JSON body. Each non-null profile field becomes a string
 * key, and userOtherInfo, when present, becomes a nested JSON object. Unlike the email builders,
 * the JSON text is sent directly with json.toString() instead of through encryptBody, and no
 * offset key is written. A JSONException is rethrown unchecked through sneakyThrow.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSigninFacebookBodyKt {
    public static final RequestBody buildUserSigninFacebookBody(UserSigninFacebookBody userSigninFacebookBody) {
        try {
            Intrinsics.checkParameterIsNotNull(userSigninFacebookBody, "userSigninFacebookBody");
            // Every key is optional here, so if all fields are null the body serializes as an
            // empty JSON object, {}.
            JSONObject json = new JSONObject();

            String id = userSigninFacebookBody.getId();
            if (id != null) {
                json.put("id", id);
            }

            String email = userSigninFacebookBody.getEmail();
            if (email != null) {
                json.put("email", email);
            }

            String gender = userSigninFacebookBody.getGender();
            if (gender != null) {
                json.put("gender", gender);
            }

            String firstName = userSigninFacebookBody.getFirstName();
            if (firstName != null) {
                json.put("firstName", firstName);
            }

            String lastName = userSigninFacebookBody.getLastName();
            if (lastName != null) {
                json.put("lastName", lastName);
            }

            String photoUrl = userSigninFacebookBody.getPhotoUrl();
            if (photoUrl != null) {
                json.put("photoUrl", photoUrl);
            }

            if (userSigninFacebookBody.getUserOtherInfo() != null) {
                // Wrapping the value in new JSONObject(...) embeds it as an object rather than a
                // quoted string. If that constructor throws JSONException, it leaves through the
                // catch below.
                json.put("userOtherInfo", new JSONObject(userSigninFacebookBody.getUserOtherInfo()));
            }

            // RequestBody.create encodes the string with the charset named in the media type, here
            // UTF-8.
            RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Intrinsics.checkExpressionValueIsNotNull(create, "RequestBody.create(Media…utf-8\"), json.toString())");
            return create;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
