/*
 * Routes a CheckPasscodeResponse to one call on the held OnCheckPassCode callback by its status
 * string: "success" passes the whole response to onSuccess, "error" passes the response's code to
 * onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.CheckPasscodeResponse;

final class Repository$postParentalControlCheckPasscode$1<T>
implements Consumer<CheckPasscodeResponse> {
    final ParentalControlCallback.OnCheckPassCode callback;

    Repository$postParentalControlCheckPasscode$1(ParentalControlCallback.OnCheckPassCode onCheckPassCode) {
        this.callback = onCheckPassCode;
    }

    @Override
    public final void accept(CheckPasscodeResponse response) {
        // A null response throws here, before the callback is touched.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // Cases are keyed on string hash codes, so the equals check inside each still decides
            // the match.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        ParentalControlCallback.OnCheckPassCode onCheckPassCode = this.callback;
                        Integer code = response.getCode();
                        int failureCode = code != null ? code : 0;
                        onCheckPassCode.onFailed(failureCode, "");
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
        // Reached when status is null or neither value; reports code 0 with an empty message, as
        // every failure path here does.
        this.callback.onFailed(0, "");
    }
}
