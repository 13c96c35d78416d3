/*
 * Gson-mapped group of three optional Header objects, each null when its JSON key is absent;
 * unlike its siblings, it does not extend BaseResponse.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class ChannelDetailHeaders(
    @SerializedName("channelInfo") val channelInfo: Header?,
    @SerializedName("liveChannelInfo") val liveChannelInfo: Header?,
    @SerializedName("seriesInfo") val seriesInfo: Header?,
)
