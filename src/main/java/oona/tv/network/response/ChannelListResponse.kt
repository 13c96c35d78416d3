/*
 * Gson-mapped channel list response carrying a paging offset, channel metadata strings, the
 * channels themselves and an optional Header.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import oona.tv.api.Channel

data class ChannelListResponse(
    @SerializedName("currentOffset") val currentOffset: Int?,
    @SerializedName("openChannelId") val openChannelId: String?,
    @SerializedName("requestedChannelName") val requestedChannelName: String?,
    @SerializedName("channelNetworkType") val channelNetworkType: String?,
    @SerializedName("channels") val channels: ArrayList<Channel>?,
    @SerializedName("header") val header: Header?,
) : BaseResponse()
