/*
 * Gson model for the notification list. Elements are typed Any, so Gson yields generic maps or
 * primitives, and the unread count arrives as text.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class NotificationListResponse (
    @SerializedName("unreadNotification")
    val unreadNotification: String?,
    @SerializedName("notifications")
    val notifications:ArrayList<Any>
): BaseResponse()
