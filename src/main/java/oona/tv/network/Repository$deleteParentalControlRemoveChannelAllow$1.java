/*
 * Reports the result of a parsed ParentalControlRemoveChannelAllowedResponse to an
 * OnRemoveChannelAllow callback. A "success" status passes the whole response to onSuccess, while
 * any other status reaches onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.ParentalControlRemoveChannelAllowedResponse;

    final class Repository$deleteParentalControlRemoveChannelAllow$1<T> implements Consumer<ParentalControlRemoveChannelAllowedResponse> {
        final ParentalControlCallback.OnRemoveChannelAllow $mOnGetCategories;

        @Override
        public final void accept(ParentalControlRemoveChannelAllowedResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // Status is matched by hash and then by equals, so only the exact lowercase
                // strings "success" and "error" are recognised.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // The server code is forwarded when present and replaced by 0 when null.
                        this.$mOnGetCategories.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$mOnGetCategories.onSuccess(response);
                    return;
                }
            }
            // A null status or any unrecognised one fails with code 0.
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$deleteParentalControlRemoveChannelAllow$1(ParentalControlCallback.OnRemoveChannelAllow $onRemoveChannelAllow) {
            this.$mOnGetCategories = $onRemoveChannelAllow;
        }
    }
