/*
 * Gson-mapped response body holding a list of Category entries, plus BaseResponse fields.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.Category

data class CategoryResponse(
    @SerializedName("categories") val categories: List<Category>,
) : BaseResponse()
