/*
 * Tells the observer a pod began, passing the player's adPodGroup as read at run time.
 */
package com.brarevio.internal.player;

class GroupStartEvent extends AdPlayer.EventTask {
  final AdPlayer player;

  GroupStartEvent(AdPlayer player) {
    player.super();
    this.player = player;

  }
  @Override
  public void run() {
    observer.onGroupStart(this.player.adPodGroup);
  }
}
