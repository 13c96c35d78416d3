/*
 * Holds the Instagram sign-in reply, shaped like the Google one: Int userId, string accessToken,
 * Int isNewUser.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSigninInstagramResponse(
        @SerializedName("userId")
        val userId: Int,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("isNewUser")
        val isNewUser: Int) : BaseResponse()
