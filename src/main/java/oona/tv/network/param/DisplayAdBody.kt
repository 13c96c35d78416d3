/*
 * Adds ad id, location strings and game flags to BaseChannelBody; request sits outside the
 * constructor, so equals, copy and toString skip it.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class DisplayAdBody(
    var id: String? = null,
    var lat: String? = null,
    var long: String? = null,
    var gameId: String? = null,
    var regularIntervalFormat: Boolean = true,
    var gameContinue: Boolean = false
) : BaseChannelBody() {
    var request: Request? = null
}
