/*
 * Passes a parsed NotificationListResponse to the OnNotificationList callback kept in
 * $mOnGetCategories. A status of "success" calls onSuccess with the response, and any other status
 * calls onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NotificationCallback;
import oona.tv.network.response.NotificationListResponse;

    final class Repository$postNotificationList$1<T> implements Consumer<NotificationListResponse> {
        final NotificationCallback.OnNotificationList $mOnGetCategories;

        @Override
        public final void accept(NotificationListResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // The exact text "error" forwards the response code, using 0 when the code is
                    // null.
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
            // Also reached when the status is null, because the hash switch is skipped.
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$postNotificationList$1(NotificationCallback.OnNotificationList $onNotificationList) {
            this.$mOnGetCategories = $onNotificationList;
        }
    }
