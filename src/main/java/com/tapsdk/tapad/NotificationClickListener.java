package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.reward.views.NotificationFrameLayout;

/**
 * A tap on the splash's top notification counts as a click on the ad.
 */
public final class NotificationClickListener implements NotificationFrameLayout.ClickCallback {
    public final SplashAdView splashAdView;

    public NotificationClickListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void onClicked() {
        Activity activity = ActivityUtils.getActivity(splashAdView.context);
        if (activity != null && splashAdView.actionHandler != null && splashAdView.adInfo != null) {
            splashAdView.actionHandler.handleClickWithSource(activity, splashAdView.adInfo,
                    splashAdView.getSplashType(), "notification");
        }
    }
}
