/*
 * Feed ad view that shows either an autoplaying VideoAdView or a QYNiceImageView, chosen once in
 * the constructor and kept in adView. onViewReady reports impression event 12 with placement data
 * and tells the interaction listener. handleClose shows a FeedbackPopup with a ViewActionTask
 * listener, while closeAfterFeedback reaches the base close handling directly.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.HashMap;

/**
 * A Feeds native Image view instance.
 */
public final class NativeImageAdView extends BaseNativeAd {

    public NativeImageAdView(Context context, QyAdSlot qyAdSlot, AdData adData) {
        super(context, qyAdSlot, adData);

        // Video ads play inline unless the slot's play option is MANUAL; in MANUAL mode a video ad
        // shows its cover image instead.
        if (adData.isVideo()
                && qyAdSlot.getQyVideoPlayOption() != QyVideoPlayOption.MANUAL) {

            // The callback is created only if the base class has not already set one.
            if (adLoader == null) {
                adLoader = new VideoAdCallback(this);
            }
            adView = VideoAdView.create(context, adData, qyAdSlot, false, false, 1.0F, adLoader);
        } else {
            QYNiceImageView imageView = new QYNiceImageView(context);
            imageView.setImageLoadListener(new StateChangeListener(this));
            String url;
            if (!adData.isVideo()) {
                url = adData.imageUrl;
            } else {
                url = adData.getCoverUrl();
            }
            imageView.setImageUrl(url);
            adView = imageView;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adInfo.isVideo() && adView instanceof VideoAdView) {
            ((VideoAdView) adView).release();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (adView instanceof VideoAdView) {
            ((VideoAdView) adView).setSoundEnabled(!isMute);
        }
    }

    @Override
    public void onViewReady() {
        // Reports only when bit 0 of state is set and the ad is not yet marked shown.
        if ((state & 1) != 0 && !adInfo.isShown()) {
            // report the impression together with the view's position and size
            HashMap<ReportKeys, Object> ext = new HashMap<>(4);
            // Values as paired here: the overlay tag, the container rect, "slot_position", and
            // milliseconds since overlayConfig.timestamp.
            ext.put(ReportKeys.KEY_VIEW_COORDINATE, overlayConfig.tag);
            ext.put(ReportKeys.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewRect(container));
            ext.put(ReportKeys.KEY_AD_VIEW_RECT, overlayConfig.slot + "_" + overlayConfig.position);
            ext.put(ReportKeys.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - overlayConfig.timestamp);

            AdEventTracker.getInstance().dispatchAdEvent(12, adInfo, ext);
            if (interactionListener != null) {
                interactionListener.onAdShow(this);
            }
        }
    }

    /** The feedback popup was answered: the close is reported and the listener told. */
    public static void handleView(NativeImageAdView ad, View anchor) {
        ad.closeAfterFeedback(anchor);
    }

    /**
     * Calls the base handleClose directly, skipping the popup shown by this class's override.
     */
    final void closeAfterFeedback(View anchor) {
        super.handleClose(anchor);
    }

    @Override
    public void handleClose(View anchor) {
        FeedbackPopup feedback = new FeedbackPopup(context);
        feedback.listener = new ViewActionTask(this, anchor);
        feedback.showAt(anchor);
    }

}
