/*
 * Handles a stream error for the preference request by calling onFailed(0, "") on the
 * OnGetPreference callback held in $mOnGetCategories, discarding the Throwable itself.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

    final class Repository$getParentalControlPreference$2<T> implements Consumer<Throwable> {
        final ParentalControlCallback.OnGetPreference $mOnGetCategories;

        @Override
        public final void accept(Throwable o) {
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$getParentalControlPreference$2(ParentalControlCallback.OnGetPreference $onGetPreference) {
            this.$mOnGetCategories = $onGetPreference;
        }
    }
