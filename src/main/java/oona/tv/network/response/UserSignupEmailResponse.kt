/*
 * Holds the email sign-up reply, carrying only a userId string.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSignupEmailResponse(
        @SerializedName("userId")
        val userId: String) : BaseResponse()
