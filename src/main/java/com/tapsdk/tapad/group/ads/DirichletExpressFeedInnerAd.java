/*
 * Base for express feed ad implementations, which must provide the two `render` variants.
 * `ExpressFeedListener`, installed by the constructor, first lets the base listener handle each
 * event. When a render listener is set, it then posts the user callback to the main thread. On
 * render success, the network's view is moved into a `DirichletAdView` wrapper before being handed
 * over. Render failures are reported under one fixed code, with the network's details packed into
 * the message.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.views.DirichletAdView;

public abstract class DirichletExpressFeedInnerAd extends DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> {
    public abstract void render(Activity activity, FeedOption option);

    public abstract void render(FeedOption option);

    public DirichletExpressFeedInnerAd() {
        super(new ExpressFeedListener());
    }

    @Override
    public final AdType getAdType() {
        return AdType.ExpressFeedAd;
    }

    /**
     * Final so that every event goes through the base handling first, then to the user listener.
     */
    public static final class ExpressFeedListener extends DirichletAdEventListener<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> {
        public DirichletExpressFeedAd.ExpressRenderListener renderListener;
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void onShow(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self, View container) {
            super.onShow(self, container);
            if (renderListener != null) {
                handler.post(() -> renderListener.onAdShow(container));
            }
        }

        @Override
        public final void onClose(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self) {
            super.onClose(self);
            if (renderListener != null) {
                // Close events carry no view, so the user's `onAdClosed` always receives null.
                handler.post(() -> renderListener.onAdClosed(null));
            }
        }

        @Override
        public final void onDestroy(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self) {
            super.onDestroy(self);
        }

        @Override
        public final void onClick(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self, View container, MotionEvent e) {
            super.onClick(self, container, e);
            if (renderListener != null) {
                handler.post(() -> renderListener.onAdClicked(container));
            }
        }

        @Override
        public final void onRenderSuccess(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self, View container, float width, float height) {
            super.onRenderSuccess(self, container, width, height);
            if (renderListener != null) {
                // The wrapping is done inside the posted task, so the view is moved and wrapped on
                // the main thread.
                handler.post(() -> notifyRenderSuccess(container, self));
            }
        }

        @Override
        public final void onRenderFail(DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self, View container, int code, String message) {
            super.onRenderFail(self, container, code, message);
            if (renderListener != null) {
                handler.post(() -> notifyRenderFail(container, self, code, message));
            }
        }

        /**
         * With a usable view, the user receives a new `DirichletAdView` that wraps it with the tag
         * "express_feed" and the ad's network type. With a null view or a null context, the raw
         * view, possibly null, is passed through unwrapped.
         */
        private void notifyRenderSuccess(View c, DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self) {
            if (c != null && c.getContext() != null) {
                // The view is removed from its current parent first, because an Android view can
                // have only one parent before it is placed into the wrapper.
                if (c.getParent() instanceof ViewGroup) {
                    // 把广告View从父布局中移除
                    ((ViewGroup) c.getParent()).removeView(c);
                }
                DirichletAdView adView = new DirichletAdView(c.getContext());
                // 把广告View放入DirichletAdView中
                adView.setAdContent(c, "express_feed", self.config.networkType);
                renderListener.onRenderSuccess(adView);
            } else {
                renderListener.onRenderSuccess(c);
            }
        }

        private void notifyRenderFail(View container, DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> self, int code, String message) {
            DirichletExpressFeedAd p = self.outerAd.get();
            // The user always sees code 200010; the message is the track prefix, the network track
            // id, the network's own code and message, joined by commas. For example, code 3 and
            // message "timeout" give "prefix,trackId,3,timeout".
            renderListener.onRenderFail(container, p, 200010, AdSdkManager.getInstance().trackPrefix + "," + self.getAdnTrackId() + "," + code + "," + message);
        }
    }
}
