/*
 * Routes banner click and render events from the banner view to the host BannerAd and its public
 * interaction listener. A close or negative click calls onAdClose and destroys the ad. Any other
 * click is reported as event 21, passed to ClickActionHandler unless clicks are disabled, and may
 * then raise onAdClick. A render state of 1 calls onRenderSuccess, or sets renderSucceeded when no
 * listener is set.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyBanner;

public final class BannerInteractionListener implements BannerListener {

    public final BannerAd host;

    public BannerInteractionListener(final BannerAd host) {
        this.host = host;
    }

    @Override
    public void onInteraction(final ClickBean view) {
        final BannerAd adView = host;

        // A missing clickArea is treated as a GRAPHIC click.
        final ClickType clickType = view.clickArea ==
            null ? ClickType.GRAPHIC : view.clickArea;
        if (ClickType.NEGATIVE == clickType || ClickType.CLOSE == clickType) {
            adView.interactionListener.onAdClose();
            adView.destroy();
            return;
        }

        final boolean shakeType = ClickType.SHAKE_TEMPLATE == clickType;
        // Shake-template clicks pass 4 to resolveShakeState and all others pass 0; the returned
        // value decides below whether onAdClick fires.
        final int clickResult = adView.adData.resolveShakeState(shakeType ? 4 : 0);

        // 上报点击
        final AdEventTracker instance = AdEventTracker.getInstance();
        instance.dispatchAdEvent(21, adView.adData,
            ViewUtils.buildReportParams(view, adView.bannerView));

        if (!adView.adData.isClickDisabled()) {
            if (clickType != ClickType.BUTTON) {
                final Object controller = adView.videoController;
            }
            int actionResult = ClickActionHandler.performClick(adView.context, adView.adData, view);
            // A perform result of 4 adds a separate event 25 report with no extra params.
            if (actionResult == 4) {
                instance.dispatchAdEvent(25, adView.adData, null);
            }
        }

        // onAdClick fires only when resolveShakeState returned nonzero.
        if (clickResult != 0) {
            final IQyBanner.IAdInteractionListener listener = adView.interactionListener;
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }

    @Override
    public void onStateChanged(final int state) {
        if (state == 1) {
            final IQyBanner.IAdInteractionListener listener = host.interactionListener;
            if (listener != null) {
                listener.onRenderSuccess();
            } else {
                // With no listener to call, the success is kept in renderSucceeded instead of
                // being lost.
                host.renderSucceeded.set(true);
            }
        }
    }
}
