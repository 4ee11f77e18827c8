package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;

/**
 * Drives the splash countdown from window focus and handles the first impression.
 */
public final class SplashInteractionHandler implements SplashViewListener {
    public final SplashAd owner;

    public SplashInteractionHandler(SplashAd owner) {
        this.owner = owner;
    }

    @Override
    // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onViewDetached() {
        // A null token removes every pending callback and message on the handler.
        owner.handler.removeCallbacksAndMessages(null);
        owner.splashView.removeAllViews();
    }

    @Override
    // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onWindowFocusChanged(boolean z) {
        // Focus gained: moves state from 0 to 1 and starts the countdown once; any other state is
        // left alone.
        if (z) {
            owner.state.get();
            int i = owner.state.get();
            if (i != 0) {
                return;
            }
            owner.state.set(1);
            owner.state.get();
            owner.handler.sendEmptyMessage(1);
            return;
        }
        // Focus lost: only a running countdown (state 1) is paused back to 0, and its pending
        // messages are dropped.
        owner.state.get();
        int i2 = owner.state.get();
        if (i2 != 1) {
            return;
        }
        owner.state.set(0);
        owner.state.get();
        owner.handler.removeCallbacksAndMessages(null);
    }

    @Override
    // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onViewReady(ViewInfo viewInfo) {
        // Starts the countdown here too, in case focus never arrived before the impression.
        owner.closed.set(true);
        int currentState = owner.state.get();
        if (currentState == 0) {
            owner.state.set(1);
            owner.handler.sendEmptyMessage(1);
        }
        HashMap hashMap = new HashMap(1);
        hashMap.put(ReportKeys.KEY_VIEW_COORDINATE, viewInfo.tag);
        hashMap.put(ReportKeys.KEY_AD_VIEW_RECT, viewInfo.slot + "_" + viewInfo.position);
        hashMap.put(ReportKeys.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewRect(owner.splashView));
        hashMap.put(ReportKeys.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - viewInfo.timestamp);
        // Reports event 12 with the view and timing details before the app listener is notified.
        AdEventTracker.getInstance().dispatchAdEvent(12, owner.adData, hashMap);
        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_spa", "csalio",
                String.valueOf(owner.adData.adOrder));
        IQySplash.IAdInteractionListener adInteractionListener = owner.adInteractionListener;
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
        QyAdSlot qyAdSlot = owner.adSlot;
        // Preloading runs only for slots that allow pre-requests, after the impression is
        // reported.
        if (qyAdSlot != null && qyAdSlot.isSupportPreRequest()) {
            SplashAdProvider.preloadCreative(owner.adSlot, 0);
        }
    }
}
