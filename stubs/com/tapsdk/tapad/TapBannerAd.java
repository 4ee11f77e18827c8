// Stand-in of the AD_TAP ad network SDK (an outside ad service): a banner ad shown as a plain view.
package com.tapsdk.tapad;

import standin.PlainAdView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TapBannerAd extends TapStandInAd {

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClick();

        void onAdClose();
    }

    private volatile BannerInteractionListener listener;
    private View bannerView;

    TapBannerAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        super(context, request, space);
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    /** Sizes the banner view; its show callbacks come once the host has put it on screen. */
    public void show(Activity activity, int width, int height) {
        View view = view(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getBannerView() {
        return view(context);
    }

    private synchronized View view(Context viewContext) {
        if (bannerView == null) {
            final View view = PlainAdView.create(viewContext, title, v -> {
                BannerInteractionListener l = listener;
                if (l != null) l.onAdClick();
            }, "Close", v -> {
                PlainAdView.removeFromParent(bannerView);
                BannerInteractionListener l = listener;
                if (l != null) l.onAdClose();
            });
            PlainAdView.whenAttached(view, () -> {
                BannerInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onAdValidShow();
                }
            });
            bannerView = view;
        }
        return bannerView;
    }
}
