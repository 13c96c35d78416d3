/*
 * Gson model for a password-change reply holding one optional abc string.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserChangePasswordResponse(
    @SerializedName("abc")
    val abc: String? = null
): BaseResponse()
