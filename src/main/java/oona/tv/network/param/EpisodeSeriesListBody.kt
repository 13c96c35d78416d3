/*
 * Holds the mutable paging state for an episode-series list call: network and channel ids,
 * offsets, the fetch direction and whether more items remain.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class EpisodeSeriesListBody(
  var networkID: String = "",
  var channelID: String = "",
  var offset: String? = null,
  var openSeriesId: String? = null,
  var callPrevOffset: Int = 0,
  var callNextOffset: Int = 0,
  var isGettingPrev: Boolean = false,
  var hasMore: Boolean = true
) {

  /**
   * Declared in the class body, so the data class's equals, hashCode, copy and toString leave it
   * out.
   */
  var request: Request? = null

}
