/*
 * Builds the email sign-in request as JSON holding offset plus any non-null email and password.
 * The object is passed through RepositoryKt.encryptBody before becoming an application/json body.
 * A JSONException is rethrown unchecked by sneakyThrow.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSigninEmailBodyKt {
    public static final RequestBody buildUserLoginEmailBody(UserSigninEmailBody userSigninEmailBody) {
        try {
            Intrinsics.checkParameterIsNotNull(userSigninEmailBody, "userSigninEmailBody");
            JSONObject json = new JSONObject();
            json.put("offset", String.valueOf(userSigninEmailBody.getCallNextOffset()));

            String email = userSigninEmailBody.getEmail();
            if (email != null) {
                json.put("email", email);
            }

            String password = userSigninEmailBody.getPassword();
            if (password != null) {
                // This builder applies nothing to the password itself; it reaches the body only
                // through encryptBody's handling of the whole object.
                json.put("password", password);
            }

            // String.valueOf converts whatever encryptBody returns, so the body text is the string
            // form of that result.
            RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(RepositoryKt.encryptBody(json)));
            Intrinsics.checkExpressionValueIsNotNull(create, "RequestBody.create(Media…e(JSON), json.toString())");
            return create;
        } catch (JSONException e) {
            // sneakyThrow always throws, so this throw never runs; it only keeps the compiler
            // satisfied.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
