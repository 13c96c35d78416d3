/*
 * Tells the observer set by AdPlayer.dispatchEvent that the user closed the given ad; the
 * heartbeat is already cleared.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.ads.Ad;

class UserCloseEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;

  UserCloseEvent(AdPlayer player, Ad ad) {
    player.super();
    this.player = player;
    this.ad = ad;
  }

  @Override
  public void run() {
    this.observer.onUserClose(this.ad);
  }
}
