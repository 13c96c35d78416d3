/*
 * Gson model of a registration reply that carries a userId string.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserRegisterResponse(
    @SerializedName("userId") val userId: String
): BaseResponse()
