package oona.tv.network;

import e.c.d.f_2;

import oona.tv.network.callback.SearchCallback;

final class Repository$postSearchSuggestion$2<T>
implements f_2<Throwable> {
    final SearchCallback.OnPostSearchSuggestion callback;

    Repository$postSearchSuggestion$2(SearchCallback.OnPostSearchSuggestion onPostSearchSuggestion) {
        this.callback = onPostSearchSuggestion;
    }

    /**
     * Any throwable becomes failure code 0, and its type and message are not passed on.
     */
    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
