/*
 * Holds three optional ad fields, each null until assigned.
 */
package oona.tv.network.param

data class AdPlatformParam(
    var adChannelId: String? = null,
    var adId: String? = null,
    var adTitle: String? = null
)
