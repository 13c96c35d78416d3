/*
 * Gson-mapped response wrapping one optional DisplayAdInfo, exposed for Gson configurations that
 * honor @Expose.
 */
package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import oona.tv.api.displayad.DisplayAdInfo

data class DisplayAdResponse(
    @Expose @SerializedName("displayAdInfo") var displayAdInfo: DisplayAdInfo? = null,
) : BaseResponse()
