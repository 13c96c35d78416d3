/*
 * Gson model for a reply that lists HTML5 games; the games list may be null.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName
import oona.tv.api.GameInfo

data class Html5GameResponse(
	@SerializedName("games") val games: ArrayList<GameInfo>?
):BaseResponse()
