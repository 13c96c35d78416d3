/*
 * Converts a sign-out response into exactly one callback call: onSuccess with the response when
 * the status is "success", otherwise onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSignoutResponse;

final class Repository$postUserSignout$1<T> implements Consumer<UserSignoutResponse> {
    final UserSigninCallback.OnUserSignout $mOnGetCategories;

    Repository$postUserSignout$1(UserSigninCallback.OnUserSignout onUserSignout) {
        this.$mOnGetCategories = onUserSignout;
    }

    @Override
    public final void accept(UserSignoutResponse userSignoutResponse) {
        String status = userSignoutResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // Hash, then equals: only the exact strings "success" and "error" are matched. A null
            // or any other text falls through to onFailed(0, "").
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    UserSigninCallback.OnUserSignout onUserSignout = this.$mOnGetCategories;
                    Integer code = userSignoutResponse.getCode();
                    // An "error" status carries the server's code, or 0 when getCode() is null.
                    onUserSignout.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategories.onSuccess(userSignoutResponse);
                return;
            }
        }
        this.$mOnGetCategories.onFailed(0, "");
    }
}
