/*
 * Translates a parsed GetPreferenceResponse into a call on the OnGetPreference callback stored in
 * $mOnGetCategories. A status of "success" calls onSuccess with the response, and any other status
 * calls onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.GetPreferenceResponse;

    final class Repository$getParentalControlPreference$1<T> implements Consumer<GetPreferenceResponse> {
        final ParentalControlCallback.OnGetPreference $mOnGetCategories;

        @Override
        public final void accept(GetPreferenceResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // Only the exact text "error" reaches here, and its code is passed through,
                    // falling back to 0 when absent.
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        this.$mOnGetCategories.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$mOnGetCategories.onSuccess(response);
                    return;
                }
            }
            // A null status skips the hash switch entirely and fails with code 0.
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$getParentalControlPreference$1(ParentalControlCallback.OnGetPreference $onGetPreference) {
            this.$mOnGetCategories = $onGetPreference;
        }
    }
