/*
 * Carries a list offset starting at zero and an optional category ID.
 */
package oona.tv.network.param.gift

data class GiftListBody(
    var offset: Int = 0,
    var categoryID: String? = null
)
