/*
 * Routes a parsed SeriesListResponse to the listener by status. An exact "success" gives onSuccess
 * with the response, an exact "error" gives onFailed with the server code, and everything else
 * gives onFailed(0, "").
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.SeriesListResponse;

    final class Repository$getSeriesList$1<T> implements Consumer<SeriesListResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(SeriesListResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // The hashCode comparison acts as a string switch, and equals guards each branch
                // against another string with the same hash.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // For instance, code 403 gives onFailed(403, "").
                        this.$onPostCallback.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onPostCallback.onSuccess(response);
                    return;
                }
            }
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$getSeriesList$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
