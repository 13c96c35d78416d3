/*
 * Routes a parsed response of any BaseResponse subtype to the listener given at construction. A
 * status of "success" calls onSuccess with the response, and every other outcome calls onFailed
 * with the response's own message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.BaseResponse;

    final class Repository$buildDisposable$1<T extends BaseResponse> implements Consumer<T> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(T t) {
            String status = t.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // The hash only selects a branch, and each branch still checks the text with
                // equals.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = t.getCode();
                        // A missing code is sent as 0, so an "error" response with code 404 yields
                        // onFailed(404, message).
                        this.$onPostCallback.onFailed(code != null ? code.intValue() : 0, t.getMessage());
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onPostCallback.onSuccess(t);
                    return;
                }
            }
            // Covers a null status or any other text, including "Success" in another case, because
            // equals is case-sensitive.
            this.$onPostCallback.onFailed(0, t.getMessage());
        }

        Repository$buildDisposable$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
