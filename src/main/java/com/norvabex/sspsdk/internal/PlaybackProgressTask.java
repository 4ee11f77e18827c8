/*
 * One tick of a video progress timer: depending on the AdStateMachine's state it either samples
 * the media player's position or advances a countdown in 1000 ms steps. Progress is reported
 * through AdEventTracker only while the banner view's player is in state 4. An exception during a
 * tick is caught and that tick is dropped.
 */
package com.norvabex.sspsdk.internal;

public final class PlaybackProgressTask implements Runnable {
  public final ProgressTimerTask task;

  public PlaybackProgressTask(ProgressTimerTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    AdStateMachine state = task.player;

    try {
      if (state.state == 4) {
        // Progress stays 0 when there is no player or getCurrentPosition throws.
        int progress = 0;
        VideoPlayerListener controller = state.player;
        if (controller != null) {

          try {
            if (controller.mediaPlayer != null) {
              progress = controller.mediaPlayer.getCurrentPosition();
            }
          } catch (Exception e) {
            Logger.log("ssp_media", controller.state + ", getCurrentPosition: ", e);
          }
        }
        state.delayOffset = progress;

        BannerVideoView view = (BannerVideoView) state.adSlot;
        AdBannerView adView = view.adView;
        if (adView != null && view.player.state == 4) {
          AdEventTracker.getInstance().reportVideoProgress(progress, adView.adData);
        }
      } else if (state.state == 9) {
        // Example: from a durationOffset of -3000, two ticks add 1000 to delayOffset and report
        // it, and the third reaches 0 and moves the machine to state 11.
        state.durationOffset += 1000;

        if (state.durationOffset < 0) {
          state.delayOffset += 1000;
          BannerVideoView view = (BannerVideoView) state.adSlot;
          AdBannerView adView = view.adView;
          if (adView != null && view.player.state == 4) {
            AdEventTracker.getInstance().reportVideoProgress(state.delayOffset, adView.adData);
          }
        } else {
          state.onStateChanged(11);
        }
      }
    } catch (Exception e) {
      int adId = state.videoData.adId;
    }
  }
}
