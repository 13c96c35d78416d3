/*
 * Mutable type and offset parameters, both defaulting to empty strings.
 */
package oona.tv.network.param

data class Html5GameBody(
  var type: String = "",
  var offset: String = ""
)
