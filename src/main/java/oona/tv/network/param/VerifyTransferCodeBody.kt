/*
 * Carries a transfer code and skip value, both nullable and defaulting to null.
 */
package oona.tv.network.param

data class VerifyTransferCodeBody(
    var transferCode: String? = null,
    var skip: String? = null
)
