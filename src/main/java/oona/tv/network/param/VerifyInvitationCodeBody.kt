/*
 * Carries an invitation code, captcha token and skip value, each nullable and defaulting to null.
 */
package oona.tv.network.param

data class VerifyInvitationCodeBody(
    var inviteCode: String? = null,
    var captchaToken: String? = null,
    var skip: String? = null
)
