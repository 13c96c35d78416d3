/*
 * Holds the Facebook sign-in reply: userId is read as a string, and isNewUser as an integer, not a
 * boolean.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSigninFacebookResponse(
        @SerializedName("userId")
        val userId: String,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("isNewUser")
        val isNewUser: Int) : BaseResponse()
