/*
 * Types the notification list listener: onSuccess receives a NotificationListResponse, and
 * failures use the shared onFailed forms.
 */
package oona.tv.network.callback;

import oona.tv.network.response.NotificationListResponse;

public interface NotificationCallback {
    interface OnNotificationList extends NetworkCallbackInterface.OnPostNetworkListener<NotificationListResponse> {
    }
}
