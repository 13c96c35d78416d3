/*
 * Gson fills this response from JSON, mapping the "channels" array to a list of BaseInfoObject
 * entries.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

data class ParentalControlAddChannelAllowedResponse(
    @SerializedName("channels")
    val channels: ArrayList<BaseInfoObject>
) : BaseResponse()
