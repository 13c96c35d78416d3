/*
 * Gson-mapped response body holding the bumperVideos string list, plus BaseResponse fields.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class BumperVideoResponse(
    @SerializedName("bumperVideos") val bumperVideos: List<String>,
) : BaseResponse()
