/*
 * Holds an Instagram sign-in's id, username and profile fields, all non-null and defaulting to
 * empty strings.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserSigninInstagramBody(
    var callNextOffset: Int = 0,
    var id: String = "",
    var username: String = "",
    var email: String = "",
    var gender: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var photoUrl: String = "",
    var userOtherInfo: String = "",
) {
    /**
     * Body property, so data-class equality and copies leave it out.
     */
    var request: Request? = null
}
