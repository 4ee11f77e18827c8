package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

/**
 * Turns an ad view's events into tracking events, and hands app-download progress to its listener.
 */
public final class AdEventDispatcher {
    public interface AdEventListener {
        void onProgressChanged(int progress);

        void onStarted();

        void onPaused();

        void onCompleted();

        void onFailed();

        void onInstalled();
    }

    public static final class AdShowEvent {
        public final AdInfo adInfo;

        public AdShowEvent(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    public final Context context;
    public final AdEventListener listener;
    public final Object extra;
    public final TrackedAdType adType;

    public AdEventDispatcher(Context context, AdEventListener listener, Object extra, TrackedAdType adType) {
        this.context = context;
        this.listener = listener;
        this.extra = extra;
        this.adType = adType;
    }

    public void dispatch(Object event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_type", adType.name());
        if (event instanceof AdShowEvent) {
            AdInfo adInfo = ((AdShowEvent) event).adInfo;
            params = new TrackMapBuilder().trackId(adInfo.trackId)
                    .trackBackId(adInfo.trackBackData == null ? null : adInfo.trackBackData.trackBackId)
                    .put(adType.name(), "ad_type").build();
            AdTracker.getInstance().trackEvent("ad_show", params);
        } else if (event instanceof SplashDismissEvent) {
            AdTracker.getInstance().trackEvent("splash_dismiss", params);
        }
    }
}
