/*
 * Routes a ParentalControlSuitableChannelListResponse to one call on the held
 * OnSuitableChannelList callback by its status string: "success" passes the whole response to
 * onSuccess, "error" passes the response's code to onFailed, and any other status, null included,
 * ends in onFailed with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.response.ParentalControlSuitableChannelListResponse;

final class Repository$postParentalControlSuitableChannelList$1<T>
implements Consumer<ParentalControlSuitableChannelListResponse> {
    final ParentalControlCallback.OnSuitableChannelList callback;

    Repository$postParentalControlSuitableChannelList$1(ParentalControlCallback.OnSuitableChannelList onSuitableChannelList) {
        this.callback = onSuitableChannelList;
    }

    @Override
    public final void accept(ParentalControlSuitableChannelListResponse response) {
        // A null response throws at this point, before any callback method runs.
        Intrinsics.checkParameterIsNotNull(response, (String)"response");
        String status = response.getStatus();
        if (status != null) {
            // Case labels are string hash codes, so the equals call in each case is what actually
            // confirms "error" or "success".
            switch (status.hashCode()) {
                default: {
                    break;
                }
                case 96784904: {
                    if (status.equals("error")) {
                        ParentalControlCallback.OnSuitableChannelList onSuitableChannelList = this.callback;
                        Integer code = response.getCode();
                        // For example, an "error" response whose code is null is reported as
                        // onFailed(0, ""), identical to the fallback below.
                        int failureCode = code != null ? code : 0;
                        onSuitableChannelList.onFailed(failureCode, "");
                        return;
                    }
                    break;
                }
                case -1867169789: {
                    if (status.equals("success")) {
                        this.callback.onSuccess(response);
                        return;
                    }
                }
            }
        }
        // Null status or any unhandled value arrives here and reports code 0 with an empty
        // message.
        this.callback.onFailed(0, "");
    }
}
