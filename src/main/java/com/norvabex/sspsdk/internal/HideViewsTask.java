package com.norvabex.sspsdk.internal;

import android.view.View;

public final class HideViewsTask implements Runnable {
    public final AdBannerView owner;

    public HideViewsTask(final AdBannerView adBannerView) {
        owner = adBannerView;
    }

    @Override
    public final void run() {
        // animatedView is cast to ActionCallback. Its animation stops
        // before it is hidden, and each view is skipped when null.
        if (owner.animatedView != null) {
            ((ActionCallback)owner.animatedView).onStop();
            owner.animatedView.setVisibility(View.GONE);
        }

        if (owner.overlayText != null) {
            owner.overlayText.setVisibility(View.GONE);
        }
    }
}
