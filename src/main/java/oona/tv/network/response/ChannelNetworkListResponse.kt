/*
 * Gson-mapped response with only an optional mutable ArrayList of Channel, null when the channels
 * key is absent.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import oona.tv.api.Channel

data class ChannelNetworkListResponse(
    @SerializedName("channels") val channels: ArrayList<Channel>?,
) : BaseResponse()
