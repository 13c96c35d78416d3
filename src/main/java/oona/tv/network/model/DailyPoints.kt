package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * Daily earning cap and what was earned in the current period; null when absent from the JSON.
 */
data class DailyPoints(
    @SerializedName("maximum") var maximum: Int? = null,
    @SerializedName("earnedInPeriod") var earnedInPeriod: Int? = null
)
