/*
 * Carries email sign-up fields, all defaulting to empty or zero, with a per-instance RsaEncryptor.
 */
package oona.tv.network.param

import oona.tv.network.Request
import oona.tv.util.RsaEncryptor

data class UserSignUpEmailBody (
    var callNextOffset: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var gender: String = "",
    var birthDate: String = "",
    var email: String = "",
    var password: String = "") {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var request: Request? = null

    val rsaCipher = RsaEncryptor()
}
