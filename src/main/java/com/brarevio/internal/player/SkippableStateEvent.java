/*
 * Reports a change in whether an ad may be skipped, but only to observers that implement
 * BasePlayer.ExtendedObserver, so other observers get nothing. The ad may be null when no pod ad
 * matched.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.BasePlayer;
import com.brarevio.v4.ads.Ad;

class SkippableStateEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;
  final boolean skippable;

  SkippableStateEvent(AdPlayer player, Ad ad, boolean skippable) {
    player.super();
    this.player = player;
    this.ad = ad;
    this.skippable = skippable;
  }

  @Override
  public void run() {
    if(observer instanceof BasePlayer.ExtendedObserver) {
      ((BasePlayer.ExtendedObserver)observer).onSkippableStateChanged(ad, skippable);
    }
  }
}
