package oona.tv.network.endpoint;

import e.c.l;

import oona.tv.network.response.NotificationListResponse;

import retrofit2.http.POST;

public interface NotificationEndpoint {
    /**
     * There is no body parameter, so Retrofit sends this POST with an empty body.
     */
    @POST("notification")
    l<NotificationListResponse> postNotificationList();
}
