/*
 * Routes a SavePreferenceResponse to one call on the held OnSavePreference callback by its status
 * string: "success" gives the whole response to onSuccess, "error" gives the response's code to
 * onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.SavePreferenceResponse;

final class Repository$postParentalControlSavePreference$1<T>
implements Consumer<SavePreferenceResponse> {
    final ParentalControlCallback.OnSavePreference callback;

    Repository$postParentalControlSavePreference$1(ParentalControlCallback.OnSavePreference onSavePreference) {
        this.callback = onSavePreference;
    }

    @Override
    public final void accept(SavePreferenceResponse response) {
        // Throws on a null response before the callback is invoked.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // The switch matches on hash codes; the equals test inside each case guards against
            // another string with the same hash.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        ParentalControlCallback.OnSavePreference onSavePreference = this.callback;
                        Integer code = response.getCode();
                        int failureCode = code != null ? code : 0;
                        onSavePreference.onFailed(failureCode, "");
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
        // Covers a null status and any value other than the two handled; code 0 and an empty
        // message, like the other failure calls.
        this.callback.onFailed(0, "");
    }
}
