/*
 * Gson decodes two separate lists: "trending" as plain strings and "recentSearches" as full
 * BaseInfoObject entries, each from its own key.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

data class RecentSearchResponse(
    @SerializedName("trending")
    val trending: ArrayList<String>,
    @SerializedName("recentSearches")
    val recentSearches: ArrayList<BaseInfoObject>
) : BaseResponse()
