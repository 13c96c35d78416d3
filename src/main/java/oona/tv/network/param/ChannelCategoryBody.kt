/*
 * Wraps a single optional type string, null by default.
 */
package oona.tv.network.param

data class ChannelCategoryBody(
    var type: String? = null,
)
