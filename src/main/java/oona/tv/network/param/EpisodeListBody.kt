/*
 * Tracks episode paging in both directions with separate prev and next offsets, and can log its
 * identifying IDs.
 */
package oona.tv.network.param

import oona.tv.network.Request
import oona.tv.util2.AppLog

data class EpisodeListBody(
    var channelID: String = "",
    var seriesID: String? = null,
    var seasonID: String? = null,
    var openEpisodeID: String? = null,
    var callPrevOffset: Int = 0,
    var callNextOffset: Int = 0,
    var isGettingPrev: Boolean = false,
    var hasMore: Boolean = true
) {
    var request: Request? = null

    /**
     * Logs at error level with channel, series, season and open episode IDs, leaving out offsets
     * and flags.
     */
    fun logInfo(){
        AppLog.logger.logError("EpisodeListBody->channelID=$channelID," +
                "series=$seriesID,seasonID=$seasonID,"+
                " openEpisodeID=$openEpisodeID")
    }
}
