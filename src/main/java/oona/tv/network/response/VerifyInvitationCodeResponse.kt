package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import oona.tv.network.model.DailyPoints
import oona.tv.network.model.Points
import oona.tv.network.model.Reward

/**
 * Response model verify invitation code
 * @param userRegion user region
 * @param apiDomain api domain
 * @param reward reward model
 */
data class VerifyInvitationCodeResponse(
        @Expose
        @SerializedName("userRegion")
        var userRegion: String? = null,
        @Expose
        @SerializedName("apiDomain")
        var apiDomain: String? = null,
        @Expose
        @SerializedName("reward")
        var reward: Reward? = null,
        @SerializedName("points")
        val points: Points,
        @SerializedName("dailyPoints")
        val dailyPoints: DailyPoints
) : BaseResponse()
