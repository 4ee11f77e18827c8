// Stand-in of the CSJ ad network SDK (an outside ad service): an express (SDK-rendered) ad: a plain view of the slot's size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.PlainAdView;

public class TTNativeExpressAd extends CSJStandInAd {
    /** The interaction type reported with show and click: a landing page. */
    public static final int INTERACTION_LANDING_PAGE = 3;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private volatile ExpressAdInteractionListener interactionListener;
    private volatile TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View expressView;

    TTNativeExpressAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public synchronized View getExpressAdView() {
        if (expressView == null) {
            final View[] view = new View[1];
            view[0] = PlainAdView.create(context, title, v -> {
                ExpressAdInteractionListener l = interactionListener;
                if (l != null) l.onAdClicked(view[0], INTERACTION_LANDING_PAGE);
            }, "Close", v -> {
                TTAdDislike.DislikeInteractionCallback d = dislikeCallback;
                if (d != null) {
                    d.onShow();
                    d.onSelected(0, "Close", false);
                }
            });
            view[0].setLayoutParams(new ViewGroup.LayoutParams(px(slot.expressViewAcceptedWidth),
                    slot.expressViewAcceptedHeight > 0 ? px(slot.expressViewAcceptedHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
            PlainAdView.whenAttached(view[0], () -> {
                ExpressAdInteractionListener l = interactionListener;
                if (l != null) l.onAdShow(view[0], INTERACTION_LANDING_PAGE);
            });
            expressView = view[0];
        }
        return expressView;
    }

    public void render() {
        View view = getExpressAdView();
        ExpressAdInteractionListener l = interactionListener;
        if (l != null) {
            l.onRenderSuccess(view, slot.expressViewAcceptedWidth, slot.expressViewAcceptedHeight);
        }
    }
}
