/*
 * Holds the search keyword as a data class, defaulting to an empty string.
 */
package oona.tv.network.param

data class SearchSuggestionBody(
    var keyword: String = ""
)
