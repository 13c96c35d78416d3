/*
 * Describes the image of a watch button and its placement, as nullable float origin and size
 * values read from JSON.
 */
package oona.tv.network.model

import com.google.gson.annotations.SerializedName

data class WatchButton(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("originX")
    val originX: Float?,
    @SerializedName("originY")
    val originY: Float?,
    @SerializedName("width")
    val width: Float?,
    @SerializedName("height")
    val height: Float?
)
