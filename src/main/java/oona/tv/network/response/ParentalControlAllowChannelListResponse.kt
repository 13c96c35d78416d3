/*
 * Gson builds this from JSON, reading the "channels" key into BaseInfoObject items alongside the
 * BaseResponse fields.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

data class ParentalControlAllowChannelListResponse(
    @SerializedName("channels")
    val channels: ArrayList<BaseInfoObject>
) : BaseResponse()
