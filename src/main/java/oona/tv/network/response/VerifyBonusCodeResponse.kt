package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import oona.tv.network.model.Reward

/**
 * Response model verify bonus code
 * @param reward reward model
 */
data class VerifyBonusCodeResponse(
        @Expose
        @SerializedName("reward")
        var reward: Reward? = null
) : BaseResponse()
