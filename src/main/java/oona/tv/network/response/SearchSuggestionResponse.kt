/*
 * Maps a JSON reply whose suggestions key holds a list of plain strings.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SearchSuggestionResponse(
    @SerializedName("suggestions") val suggestions: ArrayList<String>
) : BaseResponse()
