/*
 * Routes a UserSignupEmailResponse to one call on the held OnUserEmailSignUp callback by its
 * status string: "success" hands the whole response to onSuccess, "error" hands the response's
 * code to onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSignupEmailResponse;

final class Repository$postUserEmailSignup$1<T>
implements Consumer<UserSignupEmailResponse> {
    final UserSigninCallback.OnUserEmailSignUp callback;

    Repository$postUserEmailSignup$1(UserSigninCallback.OnUserEmailSignUp onUserEmailSignUp) {
        this.callback = onUserEmailSignUp;
    }

    @Override
    public final void accept(UserSignupEmailResponse userSignupEmailResponse) {
        // Throws on a null response before the callback is used.
        Intrinsics.checkParameterIsNotNull(userSignupEmailResponse, (String)"userSignupEmailResponse");
        String status = userSignupEmailResponse.getStatus();
        if (status != null) {
            // Cases are selected by hash code, and equals in each case still settles the match
            // since hashes can collide.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        UserSigninCallback.OnUserEmailSignUp onUserEmailSignUp = this.callback;
                        Integer code = userSignupEmailResponse.getCode();
                        // An "error" response whose code is null reports 0, e.g. onFailed(0, ""),
                        // same as the fallback.
                        int failureCode = code != null ? code : 0;
                        onUserEmailSignUp.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(userSignupEmailResponse);
                        return;
                    }
                }
            }
        }
        // Null or unrecognized status reports code 0 with an empty message.
        this.callback.onFailed(0, "");
    }
}
