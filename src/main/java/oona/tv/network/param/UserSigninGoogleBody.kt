/*
 * Holds a Google sign-in's id and profile fields, all non-null and defaulting to empty strings.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserSigninGoogleBody(
    var callNextOffset: Int = 0,
    var id: String = "",
    var email: String = "",
    var gender: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var photoUrl: String = "",
) {
    /**
     * Kept out of data-class equality and copies.
     */
    var request: Request? = null
}
