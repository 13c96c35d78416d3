/*
 * Holds explore-list paging state: next offset from zero, category, video type and a more-pages
 * flag.
 */
package oona.tv.network.param.explore

import oona.tv.network.Request

data class ExploreListBody(
    var callNextOffset: Int = 0,
    var categoryId: String? = null,
    var videoType: String? = null,
    var hasMore: Boolean = true,
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var request: Request? = null
}
