package oona.tv.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One reward tier of an ad: watching at least duration seconds earns points. Serializable because
 * the Ad that holds the list is.
 */
data class PointsReward(
    @SerializedName("duration") var duration: Int = 0,
    @SerializedName("points") var points: Int = 0
) : Serializable
