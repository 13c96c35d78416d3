/*
 * Routes a UserChangePasswordResponse to one call on the held OnUserChangePassword callback by its
 * status string: "success" gives the whole response to onSuccess, "error" gives the response's
 * code to onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserChangePasswordResponse;

final class Repository$postUserChangePassword$1<T>
implements Consumer<UserChangePasswordResponse> {
    final UserSigninCallback.OnUserChangePassword callback;

    Repository$postUserChangePassword$1(UserSigninCallback.OnUserChangePassword onUserChangePassword) {
        this.callback = onUserChangePassword;
    }

    @Override
    public final void accept(UserChangePasswordResponse response) {
        // Throws on a null response so no callback method is reached.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // Cases are matched by hash code and then confirmed with equals, since two strings may
            // share a hash.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        UserSigninCallback.OnUserChangePassword onUserChangePassword = this.callback;
                        Integer code = response.getCode();
                        int failureCode = code != null ? code : 0;
                        onUserChangePassword.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(response);
                        return;
                    }
                }
            }
        }
        // Reached for a null or unrecognized status; reports code 0 with an empty message, the
        // same as other failures.
        this.callback.onFailed(0, "");
    }
}
