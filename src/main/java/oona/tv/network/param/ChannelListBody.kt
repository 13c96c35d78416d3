/*
 * Holds list filters plus paging state, starting at offset zero with hasMore true.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class ChannelListBody(
    var callNextOffset: Int = 0,
    var filter: String? = null,
    var categoryId: String? = null,
    var videoType: String? = null,
    var hasMore: Boolean = true,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var request: Request? = null
}
