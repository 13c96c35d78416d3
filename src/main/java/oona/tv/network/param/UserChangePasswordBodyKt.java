/*
 * Builds the change-password request. The offset and any non-null current and new passwords go
 * into a JSONObject, which is passed to RepositoryKt.encryptBody before becoming an
 * application/json body. JSON errors are rethrown unchecked through sneakyThrow, so the builder
 * declares no checked exceptions.
 */
package oona.tv.network.param;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.network.RepositoryKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChangePasswordBodyKt {
    public static final RequestBody buildUserChangePasswordBody(UserChangePasswordBody userChangePassword) {
        try {
            Intrinsics.checkParameterIsNotNull(userChangePassword, "userChangePassword");
            JSONObject json = new JSONObject();
            // offset is written as text on every call, so the JSON object always holds at least
            // that key.
            json.put("offset", String.valueOf(userChangePassword.getCallNextOffset()));
            String currentPassword = userChangePassword.getCurrentPassword();

            // A null password is left out rather than written as a JSON null.
            if (currentPassword != null) {
                json.put("currentPassword", currentPassword);
            }

            String newPassword = userChangePassword.getNewPassword();

            if (newPassword != null) {
                json.put("newPassword", newPassword);
            }

            // The body text is String.valueOf of what encryptBody returns, not json.toString()
            // itself; the media type is fixed to UTF-8 JSON.
            RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(RepositoryKt.encryptBody(json)));
            Intrinsics.checkExpressionValueIsNotNull(create, "RequestBody.create(Media…e(JSON), json.toString())");
            return create;
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's
            // requirement that this path ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
