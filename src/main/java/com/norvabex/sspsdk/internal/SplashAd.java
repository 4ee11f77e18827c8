/*
 * Splash ad holder implementing IQySplash. It keeps the ad data, view, listener and display
 * settings. handleInteraction takes either a close path or a click path. The close path sets state
 * to -1, clears the handler's queue and posts a skip task. The click path marks the ad clicked,
 * reports event 21 and delegates to ClickActionHandler. Both paths use the main-looper handler, so
 * removing its callbacks cancels anything it had queued.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 闪屏广告托管类
 */
public final class SplashAd implements IQySplash {
    public final Context context;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Atomic state value; handleInteraction sets it to -1 on close.
     */
    public final AtomicInteger state = new AtomicInteger(0);
    public final AtomicBoolean clicked = new AtomicBoolean(false);
    public ConfigWrapper splashDelegate;
    public AdData adData = null;
    public IQySplash.IAdInteractionListener adInteractionListener;
    public QyAdSlot adSlot = null;
    /**
     * A value of 0 or less lets a close go through even when closeable is false.
     */
    public int showDuration = 5000;
    public int clickArea = -1;
    public boolean closeable = true;
    public SplashView splashView = null;
    public final InteractionCallback resultCallback = new InteractionCallback(this);
    public final SplashCountdownHandler handler = new SplashCountdownHandler(this, Looper.getMainLooper());

    public SplashAd(Context context, QyAdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public static void handleInteraction(SplashAd splashAd, ClickBean clickBean) {
        splashAd.state.get();
        // A ClickBean without a click area is treated as a GRAPHIC click, never as a close.
        ClickType clickType = clickBean.clickArea != null ? clickBean.clickArea : ClickType.GRAPHIC;

        if (ClickType.CLOSE.equals(clickType)) {
            // Handle close action
            if (splashAd.closeable || splashAd.showDuration <= 0) {
                splashAd.state.set(-1);
                splashAd.handler.removeCallbacksAndMessages(null);
                if (splashAd.adInteractionListener != null) {
                    // The skip task is posted rather than run directly, so the listener runs on
                    // the main looper after the queue has been cleared.
                    splashAd.handler.post(new SkipAdTask(splashAd));
                }
                // Report the interaction
                AdEventTracker.getInstance().dispatchAdEvent(21, splashAd.adData,
                    ViewUtils.buildReportParams(clickBean, splashAd.splashView));
            }
        } else {
            // Handle click action
            splashAd.clicked.set(true);
            // Report the interaction
            AdEventTracker.getInstance().dispatchAdEvent(21, splashAd.adData,
                ViewUtils.buildReportParams(clickBean, splashAd.splashView));
            int clickResult = ClickActionHandler.performClick(splashAd.context, splashAd.adData, clickBean);
            // When performClick returns -1, nothing more happens: there is no extra report, the
            // handler keeps its messages and onAdClick is not called.
            if (clickResult != -1) {
                if (4 == clickResult) {
                    // Extra report when the click handler returns 4
                    AdEventTracker.getInstance().dispatchAdEvent(25, splashAd.adData, null);
                }
                splashAd.handler.removeCallbacksAndMessages(null);
                if (splashAd.adInteractionListener != null) {
                    splashAd.adInteractionListener.onAdClick();
                }
            }
        }
    }

    @Override
    public final Map getAdExtra() {
        // This throws NullPointerException if called before adData is set, because adData starts
        // out null.
        return adData.getAdExtra();
    }

    @Override
    public final View getSplashView() {
        return splashView;
    }

    @Override
    public final void setSplashInteractionListener(IQySplash.IAdInteractionListener splashInteractionListener) {
        this.adInteractionListener = splashInteractionListener;
    }
}
