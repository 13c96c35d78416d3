/*
 * Holds the Google sign-in reply; unlike the email and Facebook replies, userId is parsed as an
 * Int.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSigninGoogleResponse(
        @SerializedName("userId")
        val userId: Int,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("isNewUser")
        val isNewUser: Int) : BaseResponse()
