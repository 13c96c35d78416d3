/*
 * Reports a parsed ParentalControlAllowChannelListResponse to the OnAllowChannelList callback held
 * in $mOnGetCategories. It calls onSuccess with the response for status "success", and onFailed
 * with an empty message otherwise.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.ParentalControlAllowChannelListResponse;

    final class Repository$postParentalControlAllowChannelList$1<T> implements Consumer<ParentalControlAllowChannelListResponse> {
        final ParentalControlCallback.OnAllowChannelList $mOnGetCategories;

        @Override
        public final void accept(ParentalControlAllowChannelListResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // Checking the hash and then equals makes this a case-sensitive string switch on
                // status.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // For example, code 422 gives onFailed(422, ""), and no code gives
                        // onFailed(0, "").
                        this.$mOnGetCategories.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$mOnGetCategories.onSuccess(response);
                    return;
                }
            }
            // A null or unmatched status fails with code 0.
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$postParentalControlAllowChannelList$1(ParentalControlCallback.OnAllowChannelList $onAllowChannelList) {
            this.$mOnGetCategories = $onAllowChannelList;
        }
    }
