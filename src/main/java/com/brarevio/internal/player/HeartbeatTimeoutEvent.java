/*
 * Delivers a heartbeat timeout to the observer set by AdPlayer.dispatchEvent as an onError call
 * with a null ad; the player releases itself right after the dispatch.
 */
package com.brarevio.internal.player;

import com.brarevio.v4.errors.HeartbeatTimeoutException;

class HeartbeatTimeoutEvent extends AdPlayer.EventTask {
  final AdPlayer player;
  final HeartbeatTimeoutException exception;

  HeartbeatTimeoutEvent(AdPlayer player, HeartbeatTimeoutException exception) {
    player.super();
    this.player = player;
    this.exception = exception;
  }

  @Override
  public void run() {
    this.observer.onError(null, this.exception);
  }
}
