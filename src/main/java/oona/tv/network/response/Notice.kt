/*
 * Gson model for one notice, with nullable strings. Its annotations target the backing fields, and
 * it extends GsonObject rather than BaseResponse.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName
import oona.tv.api.GsonObject

data class Notice(
	@field:SerializedName("id") val id: String?,
	@field:SerializedName("imageUrl") val imageUrl: String?,
	@field:SerializedName("action") val action: String?
): GsonObject()
