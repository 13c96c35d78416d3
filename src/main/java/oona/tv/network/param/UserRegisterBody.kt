/*
 * Carries registration fields, with gender defaulting to "M" and the others to empty or zero, plus
 * a Request slot and an RsaEncryptor created for each instance.
 */
package oona.tv.network.param

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import oona.tv.network.Request
import oona.tv.util.RsaEncryptor

data class UserRegisterBody @Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
) constructor(
    var callNextOffset: Int = 0,
    var firstName: String = "",
    var lastName: String = "",
    var gender: String = "M",
    var phone: String = "",
    var email: String = "",
    var password: String = "") {

    var request: Request? = null

    val rsaCipher = RsaEncryptor()
}
