/*
 * Routes an UpdateUserProfileResponse to one call on the held OnUpdateUserProfile callback by its
 * status string: "success" passes the whole response to onSuccess, "error" passes the response's
 * code to onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UpdateUserProfileResponse;

final class Repository$postUpdateUserProfile$1<T>
implements Consumer<UpdateUserProfileResponse> {
    final UserSigninCallback.OnUpdateUserProfile callback;

    Repository$postUpdateUserProfile$1(UserSigninCallback.OnUpdateUserProfile onUpdateUserProfile) {
        this.callback = onUpdateUserProfile;
    }

    @Override
    public final void accept(UpdateUserProfileResponse response) {
        // A null response throws here, before any callback runs.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // Hash codes pick the case; the equals check within each case makes the final
            // decision.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        UserSigninCallback.OnUpdateUserProfile onUpdateUserProfile = this.callback;
                        Integer code = response.getCode();
                        int failureCode = code != null ? code : 0;
                        onUpdateUserProfile.onFailed(failureCode, "");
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
        // Null status or any unhandled value reports code 0 with an empty message, like every
        // failure call here.
        this.callback.onFailed(0, "");
    }
}
