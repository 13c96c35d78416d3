/*
 * Maps a JSON reply carrying an optional reward together with point and daily-point objects.
 */
package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import oona.tv.network.model.DailyPoints
import oona.tv.network.model.Points
import oona.tv.network.model.Reward

data class RequestRewardResponse(
    @SerializedName("reward") @Expose var reward: Reward? = null,
    @SerializedName("points") val points: Points,
    @SerializedName("dailyPoints") val dailyPoints: DailyPoints
) : BaseResponse()
