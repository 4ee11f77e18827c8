/*
 * Runnable that calls RewardCardView.assignViewIds with its owner card as both arguments when it
 * runs.
 */
package com.norvabex.sspsdk.internal;

public final class ViewDispatchTask implements Runnable {
  public final RewardCardView owner;

  public ViewDispatchTask(RewardCardView owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    RewardCardView card = owner;
    RewardCardView.assignViewIds(card, card);
  }
}
