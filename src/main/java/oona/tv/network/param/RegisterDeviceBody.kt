package oona.tv.network.param

/**
 *  A Register Device Body request object
 */
data class RegisterDeviceBody(
    val udid: String? = null,
    val pushNotificationToken: String? = null,
    val deviceOS: String? = null,
    val deviceBrand: String? = null,
    val deviceModel: String? = null,
    val osVersion: String? = null,
    val osLanguage: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val appVersion: String? = null,
    val appLanguage: String? = null,
    val timeZone: String? = null,
    val timeZoneName: String? = null,
    val carrier: String? = null,
    val carrierId: String? = null,
    val screenWidth: String? = null,
    val screenHeight: String? = null,
    val inviteCode: String? = null,
    val confirmSwitch: String? = null,
    val isRooted: String? = null
)
