package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * The item of a pending purchase, kept as JSON in the "pendingPurchaseItem" preference.
 */
data class PurchaseItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
)
