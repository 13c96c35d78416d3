/*
 * Maps a JSON reply whose single field is the string under key abc.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class SavePreferenceResponse(
    @SerializedName("abc") val abc: String
) : BaseResponse()
