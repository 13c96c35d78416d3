/*
 * Routes a UserSigninFacebookResponse to one call on the held OnUserFacebookSignin callback by its
 * status string: "success" passes the whole response to onSuccess, "error" passes the response's
 * code to onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSigninFacebookResponse;

final class Repository$postUserFacebookSignin$1<T>
implements Consumer<UserSigninFacebookResponse> {
    final UserSigninCallback.OnUserFacebookSignin callback;

    Repository$postUserFacebookSignin$1(UserSigninCallback.OnUserFacebookSignin onUserFacebookSignin) {
        this.callback = onUserFacebookSignin;
    }

    @Override
    public final void accept(UserSigninFacebookResponse emailResponse) {
        // A null response throws here, before any callback runs.
        Intrinsics.checkParameterIsNotNull(emailResponse, (String)"emailResponse");
        String status = emailResponse.getStatus();
        if (status != null) {
            // Hash codes select the case; the equals check inside each case confirms the actual
            // string before acting.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        UserSigninCallback.OnUserFacebookSignin onUserFacebookSignin = this.callback;
                        Integer code = emailResponse.getCode();
                        int failureCode = code != null ? code : 0;
                        onUserFacebookSignin.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(emailResponse);
                        return;
                    }
                }
            }
        }
        // A null status or any value besides the two handled reports code 0 with an empty message,
        // like every failure here.
        this.callback.onFailed(0, "");
    }
}
