/*
 * Holds a reward result mapped by Gson; @Expose marks each field for Gson configured to exclude
 * fields without that annotation.
 */
package oona.tv.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a mutable var defaulting to null, so an instance can be created empty and
 * filled field by field.
 */
data class Reward(
    @SerializedName("code")@Expose var code: Int? = null,
    @SerializedName("points")@Expose var points: Int? = null,
    @SerializedName("pointsBalance")@Expose var pointsBalance: Int? = null,
    @SerializedName("message")@Expose var message: String? = null,
    @SerializedName("hasExtraPoints")@Expose var hasExtraPoints: Int? = null,
    @SerializedName("voucherId")@Expose var voucherId: String? = null,
    @SerializedName("type")@Expose var type: String? = null,
    @SerializedName("showSponsorTutorialEarned2000")@Expose var showSponsorTutorialEarned2000: Int? = null,
    @SerializedName("showSponsorTutorialEarned500")@Expose var showSponsorTutorialEarned500: Int? = null
)
