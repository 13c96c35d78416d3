/*
 * Wraps one optional passcode string, null until set.
 */
package oona.tv.network.param

data class CheckPasscodeBody(
    var passcode: String? = null
)
