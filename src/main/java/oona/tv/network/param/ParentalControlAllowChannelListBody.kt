/*
 * A next offset plus string filter, category, sort and shuffle settings, all empty or zero by
 * default.
 */
package oona.tv.network.param

data class ParentalControlAllowChannelListBody(
  var callNextOffset: Int = 0,
  var filter: String = "",
  var categoryId: String = "",
  var sortBy: String = "",
  var shuffleAllowed: String = ""
)
