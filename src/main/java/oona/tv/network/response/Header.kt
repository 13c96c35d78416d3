/*
 * Info block reused by EpisodeListResponse for its live-channel, channel and series entries.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName
import oona.tv.api.Preview

/**
 * Every field defaults to null, so Kotlin also generates a no-arg constructor and absent keys stay
 * null.
 */
data class Header(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("imageUrl")
    val imageUrl: String? = null,
    @SerializedName("isYoutube")
    val isYoutube: Int? = null,
    @SerializedName("preview")
    val preview: Preview? = null
)
