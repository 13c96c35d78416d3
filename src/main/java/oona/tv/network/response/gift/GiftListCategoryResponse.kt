/*
 * Gson-mapped response that reads the gift category list from the "categories" key, extending
 * BaseResponse.
 */
package oona.tv.network.response.gift

import com.google.gson.annotations.SerializedName
import oona.tv.api.Category
import oona.tv.network.response.BaseResponse

data class GiftListCategoryResponse(
    @SerializedName("categories")
    val categories: List<Category>,
) : BaseResponse()
