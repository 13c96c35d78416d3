// Stand-in for the Zapr ad SDK (com.redbricklane.zapr.videosdk.ZaprVideoAdEventListener).
package com.redbricklane.zapr.videosdk;

import com.redbricklane.zapr.videosdk.net.VideoAdResponse;

/**
 * ZaprVideoAd here only ever calls onVideoAdError.
 */
public interface ZaprVideoAdEventListener {
    void onAdReady(VideoAdResponse videoAdResponse, String vastXml);

    void onResponseReceived(VideoAdResponse videoAdResponse);

    void onVideoAdClicked();

    void onVideoAdError(int errorCode, String errorMessage);

    void onVideoAdFinished();

    void onVideoAdStarted();

    void onVideoPlayerClosed();
}
