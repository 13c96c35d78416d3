/*
 * Pairs a channel id with a numeric next offset that defaults to zero.
 */
package oona.tv.network.param

data class ParentalControlAddChannelAllowedBody(
  var callNextOffset: Int = 0,
  var channelId: String = ""
)
