/*
 * Turns any Throwable into onFailed(0, "") on the held OnPostSearchResult callback; the throwable
 * itself is not passed on.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.SearchCallback;

final class Repository$postSearchResult$2<T>
implements Consumer<Throwable> {
    final SearchCallback.OnPostSearchResult callback;

    Repository$postSearchResult$2(SearchCallback.OnPostSearchResult onPostSearchResult) {
        this.callback = onPostSearchResult;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
