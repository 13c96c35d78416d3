package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * T-coin balance as the server sends it; a key missing from the JSON leaves its field null.
 */
data class Points(
    @SerializedName("balance") var balance: Int? = null,
    @SerializedName("expireSoon") var expireSoon: Int? = null,
    @SerializedName("expireIn") var expireIn: Int? = null,
    @SerializedName("expireMessage") var expireMessage: String? = null
)
