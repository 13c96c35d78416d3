package com.brarevio.v4;

import android.content.Context;
import android.database.Observable;

import com.brarevio.internal.SdkContext;
import com.brarevio.internal.session.SpotxApi;
import com.brarevio.internal.session.WebViewBridge;
import com.brarevio.internal.util.MoatTracker;
import com.brarevio.v4.ads.Ad;
import com.brarevio.v4.ads.AdGroup;

/**
 * The public face of an ad player. Observers are registered with registerObserver (and removed
 * with unregisterObserver / unregisterAll); the player asks them for its AdRequest when it loads
 * and tells them what happens to the ads.
 */
public abstract class BasePlayer extends Observable<BasePlayer.Observer> {

    /** The context the player was made for (its container's); may be null. */
    protected Context context;
    protected SdkContext sdkContext;
    protected SpotxApi spotxApi;
    protected WebViewBridge webViewBridge;
    protected MoatTracker moatTracker;

    /** Starts playing the loaded ads. */
    protected abstract void start();

    protected abstract void setVisible(boolean visible);

    public abstract void pause();

    public abstract void resume();

    public abstract void mute();

    /**
     * Plays the ads that were loaded; callers do this once onLoadedAds has reported a non-empty
     * group.
     */
    public void play() {
        start();
    }

    public interface Observer {
        /** Asked when the player loads; the first non-null request is used. */
        AdRequest requestForPlayer(BasePlayer player);

        /** The group is null and the exception set when loading failed. */
        void onLoadedAds(BasePlayer player, AdGroup group, Exception e);

        void onGroupStart(AdGroup group);

        void onGroupComplete(AdGroup group);

        void onStart(Ad ad);

        void onPlay(Ad ad);

        void onPause(Ad ad);

        void onTimeUpdate(Ad ad, double seconds);

        void onClick(Ad ad);

        void onComplete(Ad ad);

        void onSkip(Ad ad);

        void onUserClose(Ad ad);

        /** The ad is null when the error belongs to no ad. */
        void onError(Ad ad, Exception e);
    }

    public interface ExtendedObserver extends Observer {
        void onSkippableStateChanged(Ad ad, boolean skippable);
    }
}
