/*
 * Gson model for the forgot-passcode reply, which carries a single string under the key abc.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class ForgotPasscodeResponse(
   @SerializedName("abc")
    val abc: String
) : BaseResponse() {
}
