/*
 * Gson model of streaming details for a channel: its name, an EPG flag, a Brightcove id, the
 * streaming URL and delivery type, plus display ads, video ads and a preview.
 */
package oona.tv.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import oona.tv.api.Preview
import oona.tv.api.displayad.DisplayAds
import oona.tv.api.videoAd.VideoAds

data class StreamingInfoResponse(
    @Expose
    @SerializedName("channelName") var channelName: String? = null,

    @Expose
    @SerializedName("haveEpg") var haveEpg: Int? = null,

    @Expose
    @SerializedName("brightcoveId") var brightcoveId: String? = null,

    @Expose
    @SerializedName("streamingUrl") var streamingUrl: String? = null,

    @Expose
    @SerializedName("deliveryType") var deliveryType: String? = null,

    @Expose
    @SerializedName("displayAds") var displayAds: DisplayAds? = null,

    @Expose
    @SerializedName("videoAds") var videoAds: VideoAds? = null,

    @Expose
    var preview: Preview? = null
) : BaseResponse()
