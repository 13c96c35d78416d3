/*
 * Gson-mapped response carrying one string read from the JSON key abc, plus BaseResponse fields.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class CheckPasscodeResponse(
    @SerializedName("abc") val abc: String,
) : BaseResponse()
