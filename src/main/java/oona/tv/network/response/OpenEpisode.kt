/*
 * Holds the episode id nested under the open key of EpisodeListResponse; it stays null when
 * absent.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class OpenEpisode(

	@field:SerializedName("episodeId")
	val episodeId: String? = null
)
