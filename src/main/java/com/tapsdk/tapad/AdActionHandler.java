package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A splash click: tracked with where it came from and how long after the show, then reported to
 * the listener; the countdown stops.
 */
public final class AdActionHandler {
    public interface AdActionListener {
        void onAdSkip();

        void onAdClick();
    }

    public final SplashCountdownController countdownController;
    public final AdEventDispatcher eventDispatcher;
    public long showTime;
    public AdActionListener listener;

    public AdActionHandler(SplashCountdownController countdownController, AdEventDispatcher eventDispatcher) {
        this.countdownController = countdownController;
        this.eventDispatcher = eventDispatcher;
    }

    public void handleClick(Activity activity, AdInfo adInfo) {
        handleClickWithSource(activity, adInfo, null, "content");
    }

    public void handleClickWithSource(Activity activity, AdInfo adInfo, String splashType, String source) {
        AdTracker.getInstance().trackEvent("click", new TrackMapBuilder().trackId(adInfo.trackId)
                .trackBackId(adInfo.trackBackData == null ? null : adInfo.trackBackData.trackBackId)
                .put(source, "click_source").put(splashType, "splash_type")
                .put(showTime > 0 ? System.currentTimeMillis() - showTime : 0L, "show_duration").build());
        if (countdownController != null) {
            countdownController.stop();
        }
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
