/*
 * Gson model of a series-list reply: the current offset, an optional open series id, the list of
 * EpisodeSeries and three Header blocks, extending BaseResponse.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import oona.tv.api.EpisodeSeries

data class SeriesListResponse(
    @SerializedName("currentOffset") val currentOffset: Int?,
    @SerializedName("openSeriesId") val openSeriesId: String?,
    @SerializedName("series") val series: ArrayList<EpisodeSeries>?,
    @SerializedName("channelInfo") val channelInfo: Header,
    @SerializedName("liveChannelInfo") val liveChannelInfo: Header,
    @SerializedName("seriesInfo") val seriesInfo: Header
): BaseResponse()
