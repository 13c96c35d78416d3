/*
 * Routes a SearchSuggestionResponse to one call on the held OnPostSearchSuggestion callback by its
 * status string: "success" hands the whole response to onSuccess, "error" hands the response's
 * code to onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.SearchCallback;
import oona.tv.network.response.SearchSuggestionResponse;

final class Repository$postSearchSuggestion$1<T>
implements Consumer<SearchSuggestionResponse> {
    final SearchCallback.OnPostSearchSuggestion callback;

    Repository$postSearchSuggestion$1(SearchCallback.OnPostSearchSuggestion onPostSearchSuggestion) {
        this.callback = onPostSearchSuggestion;
    }

    @Override
    public final void accept(SearchSuggestionResponse searchSuggestionResponse) {
        // Throws on a null response before the callback is touched.
        Intrinsics.checkParameterIsNotNull(searchSuggestionResponse, (String)"searchSuggestionResponse");
        String status = searchSuggestionResponse.getStatus();
        if (status != null) {
            // The switch keys on hash codes; each case still compares with equals, since distinct
            // strings may collide on a hash.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        SearchCallback.OnPostSearchSuggestion onPostSearchSuggestion = this.callback;
                        Integer code = searchSuggestionResponse.getCode();
                        // An "error" response with no code therefore reports 0, the same code the
                        // fallback below uses.
                        int failureCode = code != null ? code : 0;
                        onPostSearchSuggestion.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(searchSuggestionResponse);
                        return;
                    }
                }
            }
        }
        // Null or unrecognized status reports code 0 with an empty message, as do the other
        // failure calls.
        this.callback.onFailed(0, "");
    }
}
