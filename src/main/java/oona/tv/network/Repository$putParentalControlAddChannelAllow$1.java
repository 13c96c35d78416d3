/*
 * Maps the response to adding an allowed channel under parental control onto the stored callback:
 * "success" gives onSuccess with the whole response, and every other status, including null, gives
 * onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.ParentalControlAddChannelAllowedResponse;

final class Repository$putParentalControlAddChannelAllow$1<T> implements Consumer<ParentalControlAddChannelAllowedResponse> {
    final ParentalControlCallback.OnAddChannelAllow $mOnGetCategories;

    Repository$putParentalControlAddChannelAllow$1(ParentalControlCallback.OnAddChannelAllow onAddChannelAllow) {
        this.$mOnGetCategories = onAddChannelAllow;
    }

    @Override
    public final void accept(ParentalControlAddChannelAllowedResponse parentalControlAddChannelAllowedResponse) {
        String status = parentalControlAddChannelAllowedResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // The status's hash picks the branch and equals confirms it, so a string that merely
            // shares a hash with "success" or "error" still ends in onFailed(0, "").
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    ParentalControlCallback.OnAddChannelAllow onAddChannelAllow = this.$mOnGetCategories;
                    Integer code = parentalControlAddChannelAllowedResponse.getCode();
                    // A null code is reported as 0; a code such as 4032 passes through unchanged.
                    onAddChannelAllow.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategories.onSuccess(parentalControlAddChannelAllowedResponse);
                return;
            }
        }
        this.$mOnGetCategories.onFailed(0, "");
    }
}
