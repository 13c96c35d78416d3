/*
 * Routes a RecentSearchResponse to one call on the held OnPostRecentSearch callback by its status
 * string: "success" gives the whole response to onSuccess, "error" gives the response's code to
 * onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.SearchCallback;
import oona.tv.network.response.RecentSearchResponse;

final class Repository$postRecentSearch$1<T>
implements Consumer<RecentSearchResponse> {
    final SearchCallback.OnPostRecentSearch callback;

    Repository$postRecentSearch$1(SearchCallback.OnPostRecentSearch onPostRecentSearch) {
        this.callback = onPostRecentSearch;
    }

    @Override
    public final void accept(RecentSearchResponse recentSearchResponse) {
        // Throws on a null response before the callback is used.
        Intrinsics.checkParameterIsNotNull(recentSearchResponse, (String)"recentSearchResponse");
        String status = recentSearchResponse.getStatus();
        if (status != null) {
            // Matching is by hash code first; the equals check inside each case still decides,
            // since two strings can share a hash.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        SearchCallback.OnPostRecentSearch onPostRecentSearch = this.callback;
                        Integer code = recentSearchResponse.getCode();
                        int failureCode = code != null ? code : 0;
                        onPostRecentSearch.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(recentSearchResponse);
                        return;
                    }
                }
            }
        }
        // Null or unrecognized status ends here with code 0 and an empty message, matching the
        // other failure calls.
        this.callback.onFailed(0, "");
    }
}
