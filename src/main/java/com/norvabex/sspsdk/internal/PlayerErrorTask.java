/*
 * Handles a media player error on behalf of an AdSession. Unless the what or extra code is -38, it
 * stops the player, then retries playback while the state machine still has attempts. With no
 * attempt left it sets state -1, reports the error event and triggers the state change.
 */
package com.norvabex.sspsdk.internal;

import java.util.HashMap;

public final class PlayerErrorTask implements Runnable {
  public final int extra;
  public final VideoPlayerListener player;
  public final int what;

  public PlayerErrorTask(VideoPlayerListener player, int what, int extra) {
    this.player = player;
    this.what = what;
    this.extra = extra;
  }

  @Override
  public final void run() {
    AdSession listener = player.listener;
    int errorCode = what;
    int errorExtra = extra;
    Logger.log("ssp_player", listener.status.videoData.adId
        + ", onError ——> STATE_ERROR ———— what："
        + errorCode
        + ", extra: "
        + errorExtra, null);

    // Errors whose what or extra code is -38 are only logged: no stop, retry or report happens.
    if (errorCode != -38 && errorExtra != -38) {
      // A what code of -100 is reported as event 7, anything else as event 6.
      int eventType =
          (errorCode == -100)
              ? 7
              : 6;

      VideoPlayerListener action = listener.status.player;
      if (action != null) {
        // Pending message 110 is removed before MediaStopTask is posted to the main handler.
        if (action.eventHandler.hasMessages(110)) {
          action.eventHandler.removeMessages(110);
        }
        action.mainHandler.post(new MediaStopTask(action));
      }

      AdStateMachine state = listener.status;
      if (state.player != null) {
        int index = state.urlIndex;
        int[] urls = state.timeouts;
        // Example: a timeouts array of length 3 with urlIndex 1 calls startPlaying and skips the
        // report; urlIndex 1 also retries when IntOps.equalsChecked(6, eventType) holds, even
        // without a timeouts array.
        if ((urls != null && urls.length > index) || (index == 1 && IntOps.equalsChecked(6, eventType))) {
          listener.status.startPlaying();
          return;
        }
      }

      listener.status.state = -1;

      HashMap params = new HashMap();
      // pec and pem carry the raw what and extra codes as strings.
      params.put("pec", String.valueOf(errorCode));
      params.put("pem", String.valueOf(errorExtra));

      AdEventTracker.getInstance().dispatchAdEvent(eventType, listener.status.videoData, params);
      AdStateMachine state2 = listener.status;
      // Called with -1, the state set just above.
      state2.onStateChanged(state2.state);
    }
  }
}
