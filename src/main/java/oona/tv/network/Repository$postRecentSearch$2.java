/*
 * Reports any Throwable to the held OnPostRecentSearch callback as onFailed with code 0 and an
 * empty message; the throwable is discarded.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.SearchCallback;

final class Repository$postRecentSearch$2<T>
implements Consumer<Throwable> {
    final SearchCallback.OnPostRecentSearch callback;

    Repository$postRecentSearch$2(SearchCallback.OnPostRecentSearch onPostRecentSearch) {
        this.callback = onPostRecentSearch;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
