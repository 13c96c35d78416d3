/*
 * Carries a channel id and a nullable callFrom on top of BaseChannelBody.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class StreamingInfoBody(var id: String = "", var callFrom: String? = "") : BaseChannelBody() {
    var request: Request? = null
}
