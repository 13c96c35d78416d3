/*
 * Extends BaseChannelBody with a bonus code that every caller must supply.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class VerifyBonusCodeBody(
    var bonusCode: String,
): BaseChannelBody()  {
    var request: Request? = null
}
