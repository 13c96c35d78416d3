/*
 * Passes a PlaybackException, with the ad it belongs to, to the observer's onError; the ad is null
 * for heartbeat shutdowns, and AdPlayer.reportError builds this event and then releases the
 * player.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.errors.PlaybackException;
import com.brarevio.v4.ads.Ad;

class PlaybackErrorEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;
  final PlaybackException error;

  PlaybackErrorEvent(AdPlayer player, Ad ad, PlaybackException error) {
    player.super();
    this.player = player;
    this.ad = ad;
    this.error = error;
  }

  @Override
  public void run() {
    this.observer.onError(this.ad, this.error);
  }
}
