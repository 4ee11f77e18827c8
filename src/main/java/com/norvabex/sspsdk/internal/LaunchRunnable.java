/*
 * When run, resumes the VideoAdView that the given PageEventAdapter holds as host; target must be
 * non-null.
 */
package com.norvabex.sspsdk.internal;

public final class LaunchRunnable implements Runnable {
  public final PageEventAdapter target;

  public LaunchRunnable(PageEventAdapter target) {
    this.target = target;
  }

  @Override
  public final void run() {
    VideoAdView adView = target.host;
    int adState = VideoAdView.DEFAULT_STATE;
    adView.resume();
  }
}
