/*
 * Holds the social account type, defaulting to empty, while request stays outside equality.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class UserProfileBody(
    var socialAccountType: String = ""
) {
    var request: Request? = null
}
