/*
 * Routes a SearchResultResponse to one call on the held OnPostSearchResult callback by its status
 * string: "success" passes the whole response to onSuccess, "error" passes the response's code to
 * onFailed, and any other status, null included, ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.SearchCallback;
import oona.tv.network.response.SearchResultResponse;

final class Repository$postSearchResult$1<T>
implements Consumer<SearchResultResponse> {
    final SearchCallback.OnPostSearchResult callback;

    Repository$postSearchResult$1(SearchCallback.OnPostSearchResult onPostSearchResult) {
        this.callback = onPostSearchResult;
    }

    @Override
    public final void accept(SearchResultResponse searchResultResponse) {
        // A null response throws here, so neither callback method runs.
        Intrinsics.checkParameterIsNotNull(searchResultResponse, (String)"searchResultResponse");
        String status = searchResultResponse.getStatus();
        if (status != null) {
            // Cases are chosen by hash code, and equals then confirms the exact string before
            // either branch acts.
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        SearchCallback.OnPostSearchResult onPostSearchResult = this.callback;
                        Integer code = searchResultResponse.getCode();
                        int failureCode = code != null ? code : 0;
                        onPostSearchResult.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(searchResultResponse);
                        return;
                    }
                }
            }
        }
        // Reached for a null status or any value besides the two handled; reports code 0 with an
        // empty message.
        this.callback.onFailed(0, "");
    }
}
