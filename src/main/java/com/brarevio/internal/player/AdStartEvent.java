/*
 * Reports the start of an ad to the observer set by AdPlayer.dispatchEvent, and skips the callback
 * when the ad is null.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.ads.Ad;

class AdStartEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;

  AdStartEvent(AdPlayer player, Ad ad) {
    player.super();
    this.player = player;
    this.ad = ad;
  }

  @Override
  public void run() {
    if(ad != null) {
      this.observer.onStart(ad);
    }
  }
}
