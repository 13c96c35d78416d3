/*
 * Reports a pause of the given ad to the observer set by AdPlayer.dispatchEvent; a null ad
 * produces no callback.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.ads.Ad;

class AdPauseEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;

  AdPauseEvent(AdPlayer player, Ad ad) {
    player.super();
    this.player = player;
    this.ad = ad;
  }

  @Override
  public void run() {
    if(ad != null) {
      this.observer.onPause(ad);
    }
  }
}
