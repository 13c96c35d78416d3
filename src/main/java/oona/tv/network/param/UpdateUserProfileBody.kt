/*
 * Holds the profile fields and an optional multipart photo body, with every field defaulting to
 * empty or null.
 */
package oona.tv.network.param

import okhttp3.RequestBody
import oona.tv.network.Request

data class UpdateUserProfileBody(
    var photo: RequestBody? = null,
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String = "",
    var gender: String = "",
    var birthDate: String = ""
) {
    /**
     * Declared in the body, so copy(), equals() and hashCode() ignore it.
     */
    var request: Request? = null
}
