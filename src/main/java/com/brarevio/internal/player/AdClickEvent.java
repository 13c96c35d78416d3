/*
 * Forwards an ad click-through to whichever observer AdPlayer.dispatchEvent assigned; the ad may
 * be null.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.ads.Ad;

class AdClickEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;

  AdClickEvent(AdPlayer player, Ad ad) {
    player.super();
    this.player = player;
    this.ad = ad;
  }

  @Override
  public void run() {
    this.observer.onClick(ad);
  }
}
