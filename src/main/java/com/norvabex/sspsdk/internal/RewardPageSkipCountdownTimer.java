/*
 * Countdown timer that feeds a progress value to an AdController on each tick and, on finish, sets
 * it to 100 and calls the controller's callback onAdSkip.
 */
package com.norvabex.sspsdk.internal;

public final class RewardPageSkipCountdownTimer extends PausableCountDownTimer {
  public final AdController view;
  public final long duration;

  public RewardPageSkipCountdownTimer(AdController view, long interval, long duration) {
    super(interval);
    this.view = view;
    this.duration = duration;
  }

  @Override
  public final void onTick(long elapsed) {
    // Example: duration 5000 and a tick value of 2500 give (250000 - 10) / 5000 = 49, so progress
    // 51; duration must be nonzero because it divides.
    view.updateProgress(100 - (int) ((elapsed * 100L - 10L) / duration), false);
  }

  @Override
  public final void onFinish() {
    // The controller's callback must be an AdEventCallback or the cast fails.
    view.updateProgress(100, false);
    ((AdEventCallback)view.callback).onAdSkip();
  }
}
