/*
 * Gson-mapped response with userRegion and apiDomain strings; @Expose keeps both when Gson is
 * built with excludeFieldsWithoutExposeAnnotation.
 */
package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetectUserRegionResponse(
    @Expose @SerializedName("userRegion") val userRegion: String,
    @Expose @SerializedName("apiDomain") val apiDomain: String,
) : BaseResponse()
