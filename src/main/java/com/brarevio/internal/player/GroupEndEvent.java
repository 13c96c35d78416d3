/*
 * Tells the observer the pod ended, passing the player's adPodGroup as it reads at run time.
 */
package com.brarevio.internal.player;

class GroupEndEvent extends AdPlayer.EventTask {
  final AdPlayer player;

  GroupEndEvent(AdPlayer player) {
    player.super();
    this.player = player;
  }

  @Override
  public void run() {
    this.observer.onGroupComplete(this.player.adPodGroup);
  }
}
