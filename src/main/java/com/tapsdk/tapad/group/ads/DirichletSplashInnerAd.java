/*
 * Base for splash ads. show finds the hosting Activity from the container's context, reports a
 * space show through the ad's listener, then hands the container to the subclass's innerShow. Each
 * instance owns a SplashListener that relays show, click, close and time-over events to the host's
 * AdInteractionListener, posting every call to the main thread. The listener's shown and
 * renderFailed flags let a render failure before display reach a SplashAutoAdListener once as
 * onError, after which its onClose no longer gives onAdClose; a failure after display is not
 * passed on to the host.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.views.DirichletAdView;

/**
 * 开屏广告共用父类
 */
public abstract class DirichletSplashInnerAd extends DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> {
    /**
     * Every splash ad starts with its own SplashListener, which is what
     * setSplashInteractionListener expects to find.
     */
    public DirichletSplashInnerAd() {
        super(new SplashListener());
    }

    /**
     * 广告过期时间
     *
     * @return 过期时间戳
     */
    public abstract long getExpirationTimestamp();

    @Override
    public void destroy() {
        super.destroy();
        // The view is released after the base cleanup and the field is nulled, so a second destroy
        // skips the view.
        if (dirichletSplashView != null) {
            dirichletSplashView.destroy();
        }
        dirichletSplashView = null;
    }

    /**
     * 在容器中展示开屏广告
     *
     * @param container 容器
     */
    public void show(ViewGroup container) {
        // The listener hears spaceShow before innerShow runs, with an Activity that is null when
        // the container is null or its context chain holds no Activity.
        Activity activity = resolveActivity(container);
        getListener().spaceShow(this, activity);
        innerShow(container);
    }

    private Activity resolveActivity(View container) {
        if (container == null) {
            return null;
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Unwraps ContextWrapper layers one at a time and returns the first Activity found; a
        // wrapper whose base context is itself ends the walk so it cannot loop forever.
        while (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    private Context getViewContext(View view) {
        if (view != null) {
            return view.getContext();
        }
        return null;
    }

    protected abstract void innerShow(ViewGroup container);

    public void setSplashInteractionListener(DirichletSplashAd.AdInteractionListener interactionListener) {
        // Only a SplashListener can hold the host listener; with any other listener the call does
        // nothing.
        if (getListener() instanceof SplashListener) {
            ((SplashListener) getListener()).interactionListener = interactionListener;
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.SplashAd;
    }

    private volatile DirichletAdView dirichletSplashView;


    public static final class SplashListener extends DirichletAdEventListener<DirichletSplashInnerAd, DirichletSplashAd> {

        /**
         * Bound to the main looper, so host callbacks run on the UI thread even when events arrive
         * on other threads.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public DirichletSplashAd.AdInteractionListener interactionListener;

        /**
         * shown is set by onShow and read by onRenderFail; renderFailed is set by onRenderFail and
         * read by onClose.
         */
        public boolean shown = false;
        public boolean renderFailed = false;

        @Override
        public final void onShow(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad, View adView) {
            shown = true;
            super.onShow(ad, adView);
            //标记已展示后，之后的渲染失败不再回调 onError
            if (interactionListener != null) {
                handler.post(() -> {
                    interactionListener.onAdShow();
                });
            }
        }

        @Override
        public final void onAdTimeOver(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad) {
            super.onAdTimeOver(ad);
            if (interactionListener != null) {
                handler.post(() -> {
                    interactionListener.onAdClose();
                });
            }
        }

        @Override
        public final void onClose(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad) {
            super.onClose(ad);
            if (interactionListener != null) {
                // After a render failure a SplashAutoAdListener has already had onError, so it
                // gets no onAdClose; any other listener still gets onAdClose.
                if (renderFailed) {
                    if (!(interactionListener instanceof DirichletAdNative.SplashAutoAdListener)) {
                        handler.post(() -> {
                            interactionListener.onAdClose();
                        });
                    }
                } else {
                    handler.post(() -> {
                        interactionListener.onAdClose();
                    });
                }
            }
        }

        @Override
        public final void onClick(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad, View adView, MotionEvent e) {
            super.onClick(ad, adView, e);
            if (interactionListener != null) {
                handler.post(() -> {
                    interactionListener.onAdClick();
                });
            }
        }

        @Override
        public final void onRenderFail(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad, View adView, int errorCode, String errorMsg) {
            // Example: onShow then onRenderFail leaves renderFailed false, so no onError;
            // onRenderFail with no earlier onShow sets it true.
            renderFailed = !shown;
            super.onRenderFail(ad, adView, errorCode, errorMsg);
            if (renderFailed) {
                if (interactionListener instanceof DirichletAdNative.SplashAutoAdListener) {
                    handler.post(() -> {
                        ((DirichletAdNative.SplashAutoAdListener) interactionListener).onError(errorCode, errorMsg);
                    });
                }
            }
        }

        @Override
        public final void onDestroy(DirichletAd<DirichletSplashInnerAd, DirichletSplashAd> ad) {
            super.onDestroy(ad);
        }
    }
}
