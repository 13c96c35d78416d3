/*
 * Holds a Facebook sign-in's id and profile fields; the profile fields accept null but default to
 * empty strings.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserSigninFacebookBody(
    var callNextOffset: Int = 0,
    var id: String = "",
    var email: String? = "",
    var gender: String? = "",
    var firstName: String? = "",
    var lastName: String? = "",
    var photoUrl: String? = "",
    var userOtherInfo: String = "",
) {
    /**
     * Declared in the class body, so equals, hashCode, toString and copy ignore it.
     */
    var request: Request? = null
}
