/*
 * Maps a JSON reply holding a list of SearchResult items read from the results key.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import oona.tv.api.SearchResult

data class SearchResultResponse(
    @SerializedName("results") val results: ArrayList<SearchResult>
) : BaseResponse()
