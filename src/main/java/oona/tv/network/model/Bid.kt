package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * Bid banner settings from register-device; a key missing from the JSON leaves its field null.
 */
data class Bid(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?,
    @SerializedName("watchButton")
    val watchButton: WatchButton?
)
