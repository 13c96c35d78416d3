/*
 * Gson model of a registration-verify reply that carries userId, accessToken and userName, all
 * declared as non-null strings.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserRegisterVerifyResponse(
    @SerializedName("userId") val userId: String,
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("userName") val userName: String
): BaseResponse()
