/*
 * Gives the recent-search, search-result and suggestion calls listener types with their own
 * response classes; their failures reach the shared int-code onFailed.
 */
package oona.tv.network.callback;

import oona.tv.network.response.RecentSearchResponse;
import oona.tv.network.response.SearchResultResponse;
import oona.tv.network.response.SearchSuggestionResponse;

public interface SearchCallback {
    interface OnPostRecentSearch extends NetworkCallbackInterface.OnPostNetworkListener<RecentSearchResponse> {
    }

    interface OnPostSearchResult extends NetworkCallbackInterface.OnPostNetworkListener<SearchResultResponse> {
    }

    interface OnPostSearchSuggestion extends NetworkCallbackInterface.OnPostNetworkListener<SearchSuggestionResponse> {
    }
}
