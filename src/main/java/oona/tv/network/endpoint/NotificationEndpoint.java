/*
 * Declares a single Retrofit POST with no body argument, which emits the notification list as an
 * RxJava Observable.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import oona.tv.network.response.NotificationListResponse;

import retrofit2.http.POST;

public interface NotificationEndpoint {
    @POST("notification")
    Observable<NotificationListResponse> postNotificationList();
}
