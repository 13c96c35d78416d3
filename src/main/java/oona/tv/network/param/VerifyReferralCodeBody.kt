/*
 * Carries a referral code and skip value, both nullable and defaulting to null.
 */
package oona.tv.network.param

data class VerifyReferralCodeBody(
    var referralCode: String? = null,
    var skip: String? = null
)
