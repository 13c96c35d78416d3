package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * Brightcove account settings from register-device; either may be null.
 */
data class Brightcove(
    @SerializedName("accountId")
    val accountId: String?,
    @SerializedName("policyKey")
    val policyKey: String?
)
