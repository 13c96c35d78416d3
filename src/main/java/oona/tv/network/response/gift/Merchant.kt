/*
 * Gson-mapped merchant record; every field is nullable and defaults to null, and @Expose includes
 * each field when Gson filters on that annotation.
 */
package oona.tv.network.response.gift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Merchant(
    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("address")
    var address: String? = null,

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
)
