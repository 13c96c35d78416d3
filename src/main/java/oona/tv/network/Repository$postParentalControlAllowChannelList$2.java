/*
 * Handles a stream error for the allowed channel list request by ignoring the Throwable. The
 * OnAllowChannelList callback receives onFailed with code 0 and an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

    final class Repository$postParentalControlAllowChannelList$2<T> implements Consumer<Throwable> {
        final ParentalControlCallback.OnAllowChannelList $mOnGetCategories;

        @Override
        public final void accept(Throwable o) {
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$postParentalControlAllowChannelList$2(ParentalControlCallback.OnAllowChannelList $onAllowChannelList) {
            this.$mOnGetCategories = $onAllowChannelList;
        }
    }
