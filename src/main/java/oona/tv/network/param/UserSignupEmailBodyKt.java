/*
 * Builds the email sign-up request as JSON: offset always, then firstName, lastName, gender,
 * birthDate, email and password when non-null. The object is handed to RepositoryKt.encryptBody,
 * and the string form of the result is sent as an application/json body. A JSONException from put
 * is rethrown unchecked through sneakyThrow, so callers see no declared exceptions.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSignupEmailBodyKt {
    public static final RequestBody buildUserSignUpEmailBody(UserSignUpEmailBody userSignUpEmailBody) {
        try {
            Intrinsics.checkParameterIsNotNull(userSignUpEmailBody, "userSignUpEmailBody");
            JSONObject json = new JSONObject();
            // offset is stored as a JSON string, not a number, because it goes through
            // String.valueOf first.
            json.put("offset", String.valueOf(userSignUpEmailBody.getCallNextOffset()));

            String firstName = userSignUpEmailBody.getFirstName();
            if (firstName != null) {
                json.put("firstName", firstName);
            }

            String lastName = userSignUpEmailBody.getLastName();
            if (lastName != null) {
                json.put("lastName", lastName);
            }

            String gender = userSignUpEmailBody.getGender();
            if (gender != null) {
                json.put("gender", gender);
            }

            String birthDate = userSignUpEmailBody.getBirthDate();
            if (birthDate != null) {
                json.put("birthDate", birthDate);
            }

            String email = userSignUpEmailBody.getEmail();
            if (email != null) {
                json.put("email", email);
            }

            String password = userSignUpEmailBody.getPassword();
            if (password != null) {
                // The password goes into the JSON as given. Unlike buildUserRegisterBody, this
                // builder applies no RSA cipher to it.
                json.put("password", password);
            }

            // encryptBody receives the whole object, so every field, offset included, passes
            // through it before the body is created.
            RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(RepositoryKt.encryptBody(json)));
            Intrinsics.checkExpressionValueIsNotNull(create, "RequestBody.create(Media…e(JSON), json.toString())");
            return create;
        } catch (JSONException e) {
            // sneakyThrow always throws; this throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
