/*
 * Same shape as the add body: a channel id and a next offset that defaults to zero.
 */
package oona.tv.network.param

data class ParentalControlRemoveChannelAllowedBody(
  var callNextOffset: Int = 0,
  var channelId: String = ""
)
