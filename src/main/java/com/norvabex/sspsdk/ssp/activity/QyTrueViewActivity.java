package com.norvabex.sspsdk.ssp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.AdController;
import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.AdDisplayConfig;
import com.norvabex.sspsdk.internal.AdEventCallback;
import com.norvabex.sspsdk.internal.AdEventLogger;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.RewardAdParams;
import com.norvabex.sspsdk.internal.SharedRefHolder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reward page of a "true view" reward ad: the one ad of the RewardAdParams that RewardVideoAd
 * hands over, shown as one reward page in the trueview layout.
 */
public class QyTrueViewActivity extends AppCompatActivity implements AdEventCallback {
    private IQyRewardVideoAd.IAdInteractionListener adListener;
    private AdData ad;
    private AdController page;
    private final AtomicBoolean adShown = new AtomicBoolean(false);
    private final AtomicBoolean rewardVerified = new AtomicBoolean(false);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_trueview);
        DisplayUtils.setImmersive(this, true);
        try {
            RewardAdParams params = (RewardAdParams) SharedRefHolder.reference.getAndSet(null);
            adListener = params.interactionListener;
            ad = (AdData) params.adList.get(0);
            findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
            AdDisplayConfig options = new AdDisplayConfig();
            options.activity = this;
            options.hostActivity = this;
            options.ad = ad;
            options.adSlot = params.adSlot;
            options.mode = getResources().getConfiguration().orientation;
            options.isPrepared = params.adSlot.isMute();
            options.orientation = 1;
            options.displayMode = 1;
            options.isMuted = true;
            page = new AdController(options);
            ViewGroup root = findViewById(R.id.qy_reward_root);
            root.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            Logger.log("ssp_reward", "create", e);
            onAdError(4, "Activity render error" + Logger.getStackTrace(e));
            finish();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.release();
        }
    }

    @Override
    public final void onAdShow() {
        if (adShown.compareAndSet(false, true) && adListener != null) {
            adListener.onAdShow();
        }
    }

    @Override
    public final void onAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    @Override
    public final void onAdError(int errorCode, String errorMessage) {
        if (adListener != null) {
            adListener.onVideoError(errorCode, errorMessage);
        }
        AdEventLogger.report(6, ad, "error:" + errorCode + "msg:" + errorMessage);
    }

    @Override
    public final void onAdComplete() {
        if (adListener != null) {
            adListener.onVideoComplete();
        }
    }

    @Override
    public final void onAdSkip() {
        AdEventLogger.report(24, ad, null);
    }

    @Override
    public final void onAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
        finish();
        AdEventLogger.report(22, ad, null);
    }

    @Override
    public final void onAdInfo(HashMap info) {
        if (adListener != null) {
            adListener.onRewardVerify(info);
        }
    }

    @Override
    public final void onRewardVerify(HashMap info) {
        if (rewardVerified.compareAndSet(false, true)) {
            if (adListener != null) {
                adListener.onRewardVerify(info);
            }
            AdEventLogger.report(26, ad, null);
        }
    }
}
