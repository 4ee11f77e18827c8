/*
 * Hosts a single full-screen ad page. onCreate sets immersive mode and the shared layout.
 * initAdView then takes the FullScreenAd parameters from SharedRefHolder, builds an
 * ExtendedAdContainerView or an AdCardView depending on the ad's template, wires in the ad,
 * callback, slot and config, renders it and adds it to the root. Missing parameters and thrown
 * exceptions both lead to an error event and finish. onDestroy stops the countdown and releases
 * the callback, and the back key is ignored.
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.ActivityAdListener;
import com.norvabex.sspsdk.internal.AdCardView;
import com.norvabex.sspsdk.internal.AdConfig;
import com.norvabex.sspsdk.internal.AdEventLogger;
import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.ConfigHolder;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.ErrorLogTask;
import com.norvabex.sspsdk.internal.ExtendedAdContainerView;
import com.norvabex.sspsdk.internal.FullScreenAd;
import com.norvabex.sspsdk.internal.FullScreenAdController;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.SharedRefHolder;

/**
 * 全屏视频广告页实现类。
 */
public class QyFullActivity extends AppCompatActivity {
    private FullScreenAdController callback;
    private AdCardView adView;
    private ViewGroup rootView;
    private AdData ad;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setImmersive(this, true);
        setContentView(R.layout.qy_activity_trueview);
        rootView = findViewById(R.id.qy_reward_root);
        // A false return means the parameters were missing. initAdView has already reported that,
        // so this only needs to finish.
        try {
            if (!initAdView()) {
                finish();
            }
        } catch (Exception e) {
            Logger.log("ssp_fullscreen", "Activity render error", e);
            // The error is logged locally and also queued on the shared executor. It then goes to
            // the callback, if that was assigned before the failure, and is logged as event 6.
            ConfigHolder.defaultHolder.executor.submit(new ErrorLogTask("ssp_fullscreen", "Activity render error", e));
            String errorInfo = "Activity render error" + Logger.getStackTrace(e);
            if (callback != null) {
                callback.reportError(errorInfo);
            }
            AdEventLogger.report(6, ad, "msg:" + errorInfo);
            finish();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersive(this, true);
        }
    }

    @Override
    protected final void onDestroy() {
        // The countdown is paused and dropped, and the callback released, before super.onDestroy.
        // Any exception thrown during this cleanup is swallowed.
        try {
            if (adView != null) {
                if (adView.countDownTimer != null) {
                    adView.countDownTimer.pause();
                    adView.countDownTimer = null;
                }
                adView.callback.release();
            }
            super.onDestroy();
        } catch (Exception e) {
            // Ignore exception when remove。
        }
    }

    @Override
    public final void onBackPressed() {
        // Disable back key。
    }

    /**
     * 对 activity 参数的初始化。
     * @return boolean 表示初始化是否成功。
     */
    private boolean initAdView() {
        // getAndSet(null) consumes the parameters, so each handed-over FullScreenAd can back only
        // one screen.
        FullScreenAd fullAdParams = (FullScreenAd) SharedRefHolder.reference.getAndSet(null);
        if (fullAdParams == null) {
            if (callback != null) {
                callback.reportError("ad is empty when activity onCreate");
            }
            AdEventLogger.report(6, ad, "msg:ad is empty when activity onCreate");
            return false;
        }
        ad = fullAdParams.adData;
        callback = fullAdParams.adEventHolder;
        // Extended templates get the ExtendedAdContainerView variant. Every other ad gets a plain
        // AdCardView.
        if (ad.isExtendedTemplate()) {
            adView = new ExtendedAdContainerView(this);
        } else {
            adView = new AdCardView(this);
        }
        ActivityAdListener activityListener = new ActivityAdListener(this);
        adView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.ad = ad;
        adView.callback = callback;
        adView.adSlot = fullAdParams.adSlot;
        AdConfig config = ad.adConfig;
        adView.adConfig = config;
        adView.styleType = config.styleType;
        adView.layoutType = config.layoutType;
        adView.activityListener = activityListener;
        adView.setup(fullAdParams.adView, fullAdParams.aspectRatio);
        adView.render();
        rootView.addView(this.adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }
}
