/*
 * Holds the email sign-in reply: Gson maps userId, accessToken and userName, all non-null strings.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSigninEmailResponse(
        @SerializedName("userId")
        val userId: String,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("userName")
        val userName: String) : BaseResponse()
