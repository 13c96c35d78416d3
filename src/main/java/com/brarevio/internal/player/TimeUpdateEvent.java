/*
 * Forwards a playback time, read from an event's numeric data field and kept in the field named
 * duration, to the observer's onTimeUpdate along with its ad.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.ads.Ad;

class TimeUpdateEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final Ad ad;
  final double duration;

  TimeUpdateEvent(AdPlayer player, Ad ad, double duration) {
    player.super();
    this.player = player;
    this.ad = ad;
    this.duration = duration;
  }

  @Override
  public void run() {
    this.observer.onTimeUpdate(this.ad, this.duration);
  }
}
