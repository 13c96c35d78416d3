/*
 * Gson-mapped page of explore episodes plus an offset, carrying BaseResponse's shared fields; both
 * fields may be null.
 */
package oona.tv.network.response.explore

import com.google.gson.annotations.SerializedName
import oona.tv.api.Episode
import oona.tv.network.response.BaseResponse

data class ExploreListResponse(
    @SerializedName("currentOffset") val currentOffset: Int?,
    @SerializedName("episodes") val episodes: ArrayList<Episode>?
) : BaseResponse()
