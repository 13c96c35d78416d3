/*
 * Routes a UserSigninEmailResponse to one call on the held OnUserEmailSignin callback by its
 * status string: "success" passes the response to onSuccess, "error" passes the response together
 * with its code to onFailed, and any other status, null included, calls onFailed with a null
 * response and code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSigninEmailResponse;

final class Repository$postUserEmailSignin$1<T>
implements Consumer<UserSigninEmailResponse> {
    final UserSigninCallback.OnUserEmailSignin callback;

    Repository$postUserEmailSignin$1(UserSigninCallback.OnUserEmailSignin onUserEmailSignin) {
        this.callback = onUserEmailSignin;
    }

    @Override
    public final void accept(UserSigninEmailResponse emailResponse) {
        // A null response throws here, before the callback is invoked.
        Intrinsics.checkParameterIsNotNull(emailResponse, (String)"emailResponse");
        String status = emailResponse.getStatus();
        if (status != null) {
            // The switch goes by hash code, and equals in each case confirms the exact string.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        UserSigninCallback.OnUserEmailSignin onUserEmailSignin = this.callback;
                        Integer code = emailResponse.getCode();
                        int failureCode = code != null ? code : 0;
                        // This failure variant also receives the response, so the callback can
                        // inspect it beyond the code.
                        onUserEmailSignin.onFailed(emailResponse, failureCode, "");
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
        // Unlike the error branch, no response is passed here: null response, code 0, empty
        // message.
        this.callback.onFailed(null, 0, "");
    }
}
