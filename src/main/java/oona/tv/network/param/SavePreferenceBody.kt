/*
 * Holds preference values for a request; enabled defaults to 0 and the rest to null.
 */
package oona.tv.network.param

import oona.tv.network.Request
import oona.tv.util.RsaEncryptor

data class SavePreferenceBody(
    var enabled: Int = 0,
    var passcode: String? = null,
    var maxActiveHoursEnabled: Int? = null,
    var maxActiveHoursPerDay: Int? = null,
    var rate: Int? = null,
    var contactEmail: String? = null
) {
    var request: Request? = null
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    val rsaCipher = RsaEncryptor()
}
