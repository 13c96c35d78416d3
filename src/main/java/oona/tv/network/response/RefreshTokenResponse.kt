/*
 * Gson reads the "accessToken" key, and @Expose only matters when that Gson instance excludes
 * unannotated fields.
 */
package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The token defaults to null, so it stays null whenever the key is absent from the JSON.
 */
data class RefreshTokenResponse(
    @Expose
    @SerializedName("accessToken")
    var accessToken: String? = null
) : BaseResponse()
