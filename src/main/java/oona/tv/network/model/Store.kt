/*
 * Pairs a store image URL with a watch button, either of which may be null.
 */
package oona.tv.network.model

import com.google.gson.annotations.SerializedName

data class Store(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("watchButton")
    val watchButton : WatchButton?
)
