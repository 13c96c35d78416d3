/*
 * Pairs an id with a code, plus an attachable Request.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserRegisterVerifyBody(
    var id: String = "",
    var code: String = "") {

    var request: Request? = null
}
