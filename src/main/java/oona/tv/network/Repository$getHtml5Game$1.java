/*
 * Sends a parsed Html5GameResponse to the listener held in the field. It calls onSuccess with the
 * response when the status is exactly "success", and onFailed with an empty message in all other
 * cases.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.Html5GameResponse;

    final class Repository$getHtml5Game$1<T> implements Consumer<Html5GameResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onHtml5GameCallBack;

        @Override
        public final void accept(Html5GameResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // Status strings are compared case-sensitively, so "SUCCESS" falls through to the
                // final failure call.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // Uses the response code, or 0 when the code is null.
                        this.$onHtml5GameCallBack.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onHtml5GameCallBack.onSuccess(response);
                    return;
                }
            }
            this.$onHtml5GameCallBack.onFailed(0, "");
        }

        Repository$getHtml5Game$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onHtml5GameCallBack = $onPostNetworkListener;
        }
    }
