/*
 * Gson model of a user-profile reply that bundles the Profile, DailyPoints, Points and Rank
 * objects. Each one defaults to null, so a missing key leaves it null.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.model.user.Rank
import oona.tv.network.model.DailyPoints
import oona.tv.network.model.Points
import oona.tv.network.model.Profile

data class UserProfileResponse(
    @SerializedName("profile")
    val profile: Profile? = null,
    @SerializedName("dailyPoints")
    val dailyPoints: DailyPoints? = null,
    @SerializedName("points")
    val points: Points? = null,
    @SerializedName("rank")
    val rank: Rank? = null,
): BaseResponse()
