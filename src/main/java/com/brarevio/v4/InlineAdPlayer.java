package com.brarevio.v4;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarevio.internal.player.AdPlayer;

/**
 * A player that shows its ads inside a container view of the app. load(Activity) fetches the
 * ads; once an observer has had them, play() moves the runtime page into the container and starts
 * them.
 */
public class InlineAdPlayer extends AdPlayer {

    private final ViewGroup container;

    public InlineAdPlayer(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
    }

    @Override
    protected View getAdView() {
        return container;
    }

    @Override
    protected String getPlayerId() {
        return "InlineAdPlayer";
    }

    @Override
    protected Dimensions getDimensions() {
        return new Dimensions(container.getWidth(), container.getHeight());
    }

    /**
     * Runs on the main thread (it moves views): the runtime page, parked 1x1 at the bottom of the
     * activity while loading, fills the container before playback starts.
     */
    @Override
    protected void start() {
        WebView webView = (webViewBridge != null) ? webViewBridge.getWebView() : null;
        if (webView != null && webView.getParent() != container) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            container.addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        super.start();
    }
}
