/*
 * Carries an email and a call offset, while request stays outside equals() and copy().
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserForgetPasswordBody(var callNextOffset: Int = 0, var email: String = "") {
    var request: Request? = null
}
