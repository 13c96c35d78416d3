/*
 * Callbacks for a loaded display ad, loaded streaming info, and a display ad being shown or
 * ignored.
 */
package oona.tv.callback;

import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.network.response.StreamingInfoResponse;

public interface AdCallback {
    void onDisplayAdLoaded(DisplayAdInfo dai);
    void onStreamingInfoLoaded(StreamingInfoResponse sir);
    void onDisplayAdShown(DisplayAdInfo dai);
    void onDisplayAdIgnored(DisplayAdInfo dai);
}
