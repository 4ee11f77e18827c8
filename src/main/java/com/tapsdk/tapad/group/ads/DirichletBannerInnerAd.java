/*
 * Base class for banner ad implementations. `show` reports the space show to the event listener
 * and then hands off to the subclass's `innerShow`, unless the ad has already been destroyed.
 * `destroyBannerAd` runs its teardown once, always on the main thread. The teardown clears the
 * tracked views, detaches the banner from its parent and finally unhooks the user's interaction
 * listener. `BannerAdListener` is installed by the constructor and forwards click, show and close
 * events to that interaction listener by posting them to the main thread.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.views.DirichletAdView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DirichletBannerInnerAd extends DirichletAd<DirichletBannerInnerAd, DirichletBannerAd> {
    /**
     * Wrapper view for the banner; it is captured, cleared and destroyed during teardown.
     */
    public volatile DirichletAdView adView = null;
    /**
     * Raw banner view recorded by `trackInternalBannerView`; teardown detaches it from whatever
     * parent holds it.
     */
    public volatile View bannerView = null;
    /**
     * One-way flag: it is set by the first `destroyBannerAd` call and checked by `show` and
     * `isBannerDestroyed`.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Shared by every instance, so teardown called from a worker thread is posted to the main
     * looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void destroy() {
        // Plain destroy has no follow-up action, so it passes null for `afterAll`.
        destroyBannerAd(null);
    }

    public final void destroyBannerAd(Runnable afterAll) {
        // The compare-and-set lets only the first caller run the teardown. A second call returns
        // at once and its `afterAll` never runs, even if the first teardown is still queued on the
        // main thread.
        if (!destroyed.compareAndSet(false, true)) return;
        Runnable r = () -> {
            // Both fields are read into locals and nulled before teardown starts, so other code
            // sees null immediately while the locals are torn down.
            DirichletAdView adView = this.adView;
            View bannerView = this.bannerView;
            this.adView = null;
            this.bannerView = null;
            // Each step sits in a `finally`, so a throwing step does not skip the later ones. The
            // order is: base destroy, `adView` destroy, detach the banner, `afterAll`, then clear
            // the listener.
            try {
                super.destroy();
            } finally {
                try {
                    if (adView != null) {
                        adView.destroy();
                    }
                } finally {
                    try {
                        if (bannerView != null) {
                            ViewParent vp = bannerView.getParent();
                            if (vp instanceof ViewGroup) {
                                ((ViewGroup) vp).removeView(bannerView);
                            }
                        }
                    } finally {
                        try {
                            if (afterAll != null) {
                                afterAll.run();
                            }
                        } finally {
                            // 最后才清空交互监听器
                            if (getListener() instanceof BannerAdListener) {
                                ((BannerAdListener) getListener()).listener = null;
                            }
                        }
                    }
                }
            }
        };
        // On the main thread the teardown runs inline. Elsewhere it is only queued, so the
        // destroyed flag is already true while the views remain attached until the main looper
        // runs the task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * 获取内部View是否已经被释放
     */
    public final boolean isBannerDestroyed() {
        return destroyed.get();
    }

    /**
     * A null argument leaves any earlier tracked view in place. The argument is returned
     * unchanged, so a subclass can wrap its view creation in this call.
     */
    public final View trackInternalBannerView(View view) {
        if (view != null) {
            this.bannerView = view;
        }
        return view;
    }

    /**
     * 内部展示逻辑，不包含spaceShow!
     */
    protected abstract void innerShow(Activity activity, int width, int height);

    /**
     * 获取内部View
     */
    protected abstract View getInternalBannerView();

    /**
     * Relays base events to the user's `BannerInteractionListener`. Teardown nulls that listener
     * as its very last step.
     */
    public static final class BannerAdListener extends DirichletAdEventListener<DirichletBannerInnerAd, DirichletBannerAd> {
        public DirichletBannerAd.BannerInteractionListener listener;
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void onClick(DirichletAd<DirichletBannerInnerAd, DirichletBannerAd> self, View container, MotionEvent e) {
            // The listener is read once before the base handler runs, so this event is still
            // delivered even if teardown clears the field in the meantime.
            final DirichletBannerAd.BannerInteractionListener l = listener;
            super.onClick(self, container, e);
            if (l != null) {
                // Posting guarantees the user callback runs on the main thread, after the current
                // call returns.
                handler.post(l::onAdClick);
            }
        }

        @Override
        public final void onShow(DirichletAd<DirichletBannerInnerAd, DirichletBannerAd> self, View container) {
            final DirichletBannerAd.BannerInteractionListener l = listener;
            super.onShow(self, container);
            if (l != null) {
                handler.post(l::onAdShow);
            }
        }

        @Override
        public final void onClose(DirichletAd<DirichletBannerInnerAd, DirichletBannerAd> self) {
            final DirichletBannerAd.BannerInteractionListener l = listener;
            super.onClose(self);
            if (l != null) {
                handler.post(l::onAdClose);
            }
        }

        @Override
        public final void onDestroy(DirichletAd<DirichletBannerInnerAd, DirichletBannerAd> self) {
            // Adds no user callback; the banner listener has no destroy method to forward to.
            super.onDestroy(self);
        }
    }

    public void show(Activity activity, int width, int height) {
        // Once destroy has started, showing does nothing: no space show is reported and
        // `innerShow` is not called.
        if (destroyed.get()) return;

        // The space show is reported before the subclass renders, so it is counted even if
        // `innerShow` fails.
        getListener().spaceShow(this, activity);
        innerShow(activity, width, height);
    }

    public DirichletBannerInnerAd() {
        super(new BannerAdListener());
    }

    @Override
    public final AdType getAdType() {
        return AdType.Banner;
    }
}
