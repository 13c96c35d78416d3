/*
 * Holds the current and new passwords plus a call offset in one data class.
 */
package oona.tv.network.param

import oona.tv.network.Request
import oona.tv.util.RsaEncryptor

data class UserChangePasswordBody(
    var callNextOffset: Int = 0,
    var currentPassword: String = "",
    var newPassword: String = "") {
    var request: Request? = null
    /**
     * Each instance, including every copy(), builds its own RsaEncryptor, which equals() ignores.
     */
    val rsaCipher = RsaEncryptor()
}
