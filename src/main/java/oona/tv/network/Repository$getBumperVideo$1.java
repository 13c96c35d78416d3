/*
 * Passes a parsed BumperVideoResponse to the OnPostNetworkListener given at construction, choosing
 * onSuccess or onFailed from its status field. Failure messages are always empty here, so the
 * listener learns only the code.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.BumperVideoResponse;

    final class Repository$getBumperVideo$1<T> implements Consumer<BumperVideoResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onGetBumperVideoCallback;

        @Override
        public final void accept(BumperVideoResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // For example, status "error" with code 500 gives onFailed(500, ""), and with
                    // a null code it gives onFailed(0, "").
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        this.$onGetBumperVideoCallback.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onGetBumperVideoCallback.onSuccess(response);
                    return;
                }
            }
            // Any status other than exact "success" or "error", or a null one, ends here.
            this.$onGetBumperVideoCallback.onFailed(0, "");
        }

        Repository$getBumperVideo$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onGetBumperVideoCallback = $onPostNetworkListener;
        }
    }
