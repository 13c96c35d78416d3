/*
 * Adds a date string, empty by default, to BaseChannelBody fields.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class EpgListInfoBody(
    var date: String = ""
) : BaseChannelBody() {
    var request: Request? = null
}
