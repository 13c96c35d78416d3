/*
 * Carries email sign-in credentials with a Request slot and its own RsaEncryptor.
 */
package oona.tv.network.param

import oona.tv.network.Request
import oona.tv.util.RsaEncryptor

data class UserSigninEmailBody (
    var callNextOffset: Int = 0,
    var email: String = "",
    var password: String = "") {

    var request: Request? = null

    val rsaCipher = RsaEncryptor()
}
