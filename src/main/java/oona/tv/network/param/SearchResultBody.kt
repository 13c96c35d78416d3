/*
 * Holds search query fields; keyword, offset and filter default to empty strings.
 */
package oona.tv.network.param

data class SearchResultBody(
    var keyword: String = "",
    var offset: String = "",
    var filter: String = "",
    var videoType: String? = null
)
