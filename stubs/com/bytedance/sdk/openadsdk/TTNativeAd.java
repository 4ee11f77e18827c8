// Stand-in of the CSJ ad network SDK (an outside ad service): a self-rendered ad: the host's views become the ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.PlainAdView;

import java.util.List;

public abstract class TTNativeAd extends CSJStandInAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
    }

    /** Clicks on clickViews are clicks, on creative and direct-download views creative clicks; the container on screen is the show. */
    public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, View dislikeView, final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        if (directDownloadViews != null) {
            for (View view : directDownloadViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        if (container != null) {
            PlainAdView.whenAttached(container, () -> listener.onAdShow(this));
        }
    }
}
