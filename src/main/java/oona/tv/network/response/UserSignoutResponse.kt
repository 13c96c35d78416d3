/*
 * Sign-out reply whose only field, abc, may be absent and defaults to null.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class UserSignoutResponse(
        @SerializedName("abc")
        val abc: String? = null) : BaseResponse()
