/*
 * Holds a JSON reply body that Gson maps onto these properties through the @SerializedName keys,
 * which lets a property name differ from its wire key, as tvDeviceId is read into deviceId.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.mobile.model.DialogData
import oona.tv.network.model.Bid
import oona.tv.network.model.Brightcove
import oona.tv.network.model.DailyPoints
import oona.tv.network.model.Points
import oona.tv.network.model.Store

/**
 * Several flags, such as isDemoApp, geoBlock and allowInputTransferCode, are carried as Int?
 * rather than Boolean, while chatroomEnabled and the two sharing flags are Boolean?; the five
 * nested objects from dailyPoints through store are declared non-null.
 */
data class RegisterDeviceResponse(
    @SerializedName("tvDeviceId") val deviceId: Int?,
    @SerializedName("currentTime") val currentTime: String?,
    @SerializedName("isDemoApp") val isDemoApp: Int?,
    @SerializedName("totalDailyNews") val totalDailyNews: Int?,
    @SerializedName("unreadNotification") val unreadNotification: Int?,
    @SerializedName("maxActiveHoursPerDay") val maxActiveHoursPerDay: Int?,
    @SerializedName("chatroomEnabled") val chatroomEnabled: Boolean?,
    @SerializedName("fbSharingEnabled") val fbSharingEnabled: Boolean?,
    @SerializedName("igSharingEnabled") val igSharingEnabled: Boolean?,
    @SerializedName("smartphoneBidItemAvailable") val smartphoneBidItemAvailable: Int?,
    @SerializedName("dailyPoints") val dailyPoints: DailyPoints,
    @SerializedName("points") val points: Points,
    @SerializedName("brightcove") val brightcove: Brightcove,
    @SerializedName("bid") val bid: Bid,
    @SerializedName("store") val store: Store,
    @SerializedName("allowInputTransferCode") val allowInputTransferCode: Int?,
    @SerializedName("geoBlock") val geoBlock: Int?,
    @SerializedName("fcmTopic") val fcmTopic: String?,
    @SerializedName("alert") val alert: DialogData?,
    @SerializedName("notice") val notice: List<Notice>?
) : BaseResponse()
