/*
 * Reports any Throwable to the held OnPostSearchSuggestion callback as onFailed with code 0 and an
 * empty message, so every such error looks the same to the caller.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.SearchCallback;

final class Repository$postSearchSuggestion$2<T>
implements Consumer<Throwable> {
    final SearchCallback.OnPostSearchSuggestion callback;

    Repository$postSearchSuggestion$2(SearchCallback.OnPostSearchSuggestion onPostSearchSuggestion) {
        this.callback = onPostSearchSuggestion;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
