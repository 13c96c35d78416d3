/*
 * Device registration values, all nullable so any may be absent; dailyPoints nests a DailyPoints
 * object.
 */
package oona.tv.network.model

data class RegisterDevice(
    val maxActiveHoursPerDay: Int?,
    val deviceId: Int?,
    val igSharingEnabled: Boolean?,
    val fbSharingEnabled: Boolean?,
    val currentTime: String?,
    val totalDailyNews: Int?,
    val chatroomEnabled: Boolean?,
    val unreadNotification: Int?,
    val isDemoApp: Int?,
    val dailyPoints: DailyPoints?,
)
