/*
 * Handles a stream error for the notification list request by calling onFailed(0, "") on the
 * OnNotificationList callback held in $mOnGetCategories. The Throwable is discarded.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NotificationCallback;

    final class Repository$postNotificationList$2<T> implements Consumer<Throwable> {
        final NotificationCallback.OnNotificationList $mOnGetCategories;

        @Override
        public final void accept(Throwable o) {
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$postNotificationList$2(NotificationCallback.OnNotificationList $onNotificationList) {
            this.$mOnGetCategories = $onNotificationList;
        }
    }
