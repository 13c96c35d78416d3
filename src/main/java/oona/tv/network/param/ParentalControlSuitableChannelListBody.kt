/*
 * Fields match the allowed-channel list body: a next offset plus filter, category, sort and
 * shuffle strings.
 */
package oona.tv.network.param

data class ParentalControlSuitableChannelListBody(
  var callNextOffset: Int = 0,
  var filter: String = "",
  var categoryId: String = "",
  var sortBy: String = "",
  var shuffleAllowed: String = ""
)
