/*
 * Requires an item ID and points, both strings; contact email, phone and name are optional.
 */
package oona.tv.network.param.gift

data class PlaceABidBody (
    var itemId: String,
    var points: String,
    var email: String? = null,
    var phone: String? = null,
    var name: String? = null
)
