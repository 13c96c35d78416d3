/*
 * Routes a ForgotPasscodeResponse to one call on the held OnForgotPassCode callback by its status
 * string: "success" hands the whole response to onSuccess, "error" hands the response's code to
 * onFailed, and any other status, null included, falls through to onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.ForgotPasscodeResponse;

final class Repository$postParentalControlForgotPasscode$1<T>
implements Consumer<ForgotPasscodeResponse> {
    final ParentalControlCallback.OnForgotPassCode callback;

    Repository$postParentalControlForgotPasscode$1(ParentalControlCallback.OnForgotPassCode onForgotPassCode) {
        this.callback = onForgotPassCode;
    }

    @Override
    public final void accept(ForgotPasscodeResponse response) {
        // A null response throws here, so no callback method runs.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // Hash codes select the case, but equals must still confirm it since distinct strings
            // can share a hash.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        ParentalControlCallback.OnForgotPassCode onForgotPassCode = this.callback;
                        Integer code = response.getCode();
                        int failureCode = code != null ? code : 0;
                        onForgotPassCode.onFailed(failureCode, "");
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
        // Null or unrecognized status lands here with code 0; the message is empty on this and
        // every other failure path.
        this.callback.onFailed(0, "");
    }
}
