/*
 * Gson fills this model from an episode-list reply. The offset, name and lists may be null. The
 * three Header fields and open are declared non-null, but Gson skips Kotlin null checks, so a
 * missing key can still leave them null.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName
import oona.tv.api.Episode
import oona.tv.api.Season

/**
 * The episodes property is filled from either the episodes key or the videos key.
 */
data class EpisodeListResponse(
    @SerializedName("currentOffset")
    val currentOffset: Int?,
    @SerializedName("requestedEpisodeName")
    val requestedEpisodeName: String?,
    @SerializedName("seasons")
    val seasons: ArrayList<Season>?,
    @SerializedName(
        value = "episodes",
        alternate = ["videos"]
    )
    val episodes: ArrayList<Episode>?,
    @SerializedName("liveChannelInfo")
    val liveChannelInfo: Header,
    @SerializedName("channelInfo")
    val channelInfo: Header,
    @SerializedName("seriesInfo")
    val seriesInfo: Header,

    @SerializedName("open")
    val open: OpenEpisode

) : BaseResponse()
