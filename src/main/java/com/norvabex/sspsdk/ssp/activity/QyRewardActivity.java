/*
 * Plays a queue of reward ads as stacked pages inside one screen. onCreate takes the parameters
 * handed over through SharedRefHolder, fixes the screen orientation, builds one page per ad in
 * initPages and shows the first page with showNextAd. Each page reports back through the
 * AdEventCallback methods. While pages remain, completion, errors and skips move on to the next
 * page. Reward events are forwarded only once the last page is showing. The show callback and
 * onRewardVerify each fire at most once through atomic flags, and onDestroy releases every page.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.AdController;
import com.norvabex.sspsdk.internal.AdDisplayConfig;
import com.norvabex.sspsdk.internal.AdEventCallback;
import com.norvabex.sspsdk.internal.AdEventLogger;
import com.norvabex.sspsdk.internal.AdEventTracker;
import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.PageExitListener;
import com.norvabex.sspsdk.internal.RewardAdParams;
import com.norvabex.sspsdk.internal.RewardCardView;
import com.norvabex.sspsdk.internal.RewardInsetsListener;
import com.norvabex.sspsdk.internal.SharedRefHolder;
import com.norvabex.sspsdk.internal.RewardTemplateAdLoader;
import com.norvabex.sspsdk.internal.VideoPageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频页实现类。
 */
public class QyRewardActivity extends AppCompatActivity implements AdEventCallback {
    /**
     * Its elements are RewardTemplateAdLoader instances, and index i pairs with index i of
     * pageViews.
     */
    private ArrayList rewardItems; // 广告数据列表。
    private QyAdSlot adSlot;
    private IQyRewardVideoAd.IAdInteractionListener adListener;
    /**
     * Ad data of the page on screen, reassigned by showNextAd. Event reports and the playNextMode
     * checks read it.
     */
    private AdData ad;
    private int orientation;     // 当前屏幕方向

    ViewGroup rootView;
    private ArrayList pageViews; // 广告页视图。
    
    private boolean muted;       // 是否已静音。
    /**
     * Index of the next page to show, not of the current one. After showNextAd the visible page is
     * currentIndex - 1, so currentIndex == totalCount means the last page is on screen.
     */
    private int currentIndex = 0;
    private int totalCount = 0;  // 广告页总数。
    private AdController currentView;
    private final AtomicBoolean adShown = new AtomicBoolean(false);  // 是否回调过展示。
    /**
     * onDestroy also reads this flag to decide whether related ads are reported.
     */
    private final AtomicBoolean rewardVerified = new AtomicBoolean(false);  // 是否回调过激励验证。

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_trueview);
        DisplayUtils.setImmersive(this, true);
        
        try {
            // getAndSet(null) takes the parameters and clears the holder. If the holder was empty,
            // rewardParams is null and the next line throws into the catch block, which reports
            // error code 4 and finishes.
            RewardAdParams rewardParams = (RewardAdParams) SharedRefHolder.reference.getAndSet(null);
            rewardItems = rewardParams.adList;
            currentIndex = 0;
            totalCount = rewardItems.size();
            adSlot = rewardParams.adSlot;
            adListener = rewardParams.interactionListener;
            
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int defaultOrientation =  getResources().getConfiguration().orientation;
            Intent intent = getIntent();
            if (intent != null) {
                // The intent's orientation extra overrides the current configuration. Any value
                // other than portrait is treated as landscape below.
                defaultOrientation = intent.getIntExtra("orientation", defaultOrientation);
            }
            
            if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
            // 强制指定横竖屏展示。
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                if (defaultOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation == Surface.ROTATION_90) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
            
            muted = adSlot.isMute();
            rootView = findViewById(R.id.qy_reward_root);
            
            View contentView = findViewById(android.R.id.content);
            contentView.setBackgroundColor(Color.BLACK);
            contentView.setOnApplyWindowInsetsListener(new RewardInsetsListener(this));
            
            initPages();
            showNextAd();
            
        } catch (Exception e) {
           Logger.log("ssp_reward", "create", e);
           onAdError(4, "Activity render error" + Logger.getStackTrace(e));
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
    protected final void onResume() {
        super.onResume();
        if (currentView != null) {
            currentView.onPageResume();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (currentView != null) {
            currentView.onPagePause();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter shown over the page lays itself out anew.
        if (currentView != null && currentView.currentPresenter != null && currentView.currentPresenter.isPlaying()) {
            currentView.currentPresenter.relayout();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (pageViews != null) {
            for (Object pageView : pageViews) {
                ((AdController) pageView).release();
            }
        }
        // Related ads are reported only if a reward was verified while this screen was open.
        if (rewardVerified.get() && ad != null) {
            AdEventTracker.getInstance().reportRelatedAds(1, ad);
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
        // When more pages remain and playNextMode is 0, an error moves to the next page with no
        // error callback and no report. For example, with totalCount 3 and currentIndex 2, the
        // third page is shown.
        if (currentIndex != totalCount && ad != null && ad.adConfig.playNextMode == 0) {
            showNextAd();
            return;
        }
        if (adListener != null) {
            adListener.onVideoError(errorCode, errorMessage);
        }
        
        AdEventLogger.report(6, ad, "error:" + errorCode + "msg:" + errorMessage);
    }

    /**
     * 还有下一条广告且配置允许时切换到下一条，否则回调播放完成。
     */
    @Override
    public final void onAdComplete() {
        if (currentIndex != totalCount && ad.adConfig.playNextMode == 0) {
            showNextAd();
        } else if (adListener != null) {
            adListener.onVideoComplete();
        }
    }

    @Override
    public final void onAdSkip() {
        // A skip advances whenever pages remain, regardless of playNextMode. On the last page it
        // only logs the skip event.
        if (currentIndex != totalCount) {
            showNextAd();
        }
        AdEventLogger.report(24, ad, null);
    }

    @Override
    public final void onAdClose() {
        if (adListener != null) {
            Logger.log("ssp_sdk", "reward Ad close。", null);
            adListener.onAdClose();
        }
        finish();
        AdEventLogger.report(22, ad, null);
    }

    @Override
    public final void onAdInfo(HashMap info) {
        // Forwarded as onRewardVerify only while the last page is showing, and, unlike
        // onRewardVerify, without the once-only flag.
        if (currentIndex != totalCount) {
            return;
        }
        
        if (adListener != null) {
            adListener.onRewardVerify(info);
        }
    }
    @Override
    public final void onRewardVerify(HashMap info) {
        if (currentIndex != totalCount) {
            return;
        }
        
        if (rewardVerified.compareAndSet(false, true)) {
            if (adListener != null) {
                adListener.onRewardVerify(info);
            }
            AdEventLogger.report(26, ad, null);
        }
    }

    /**
     * Shows the page at currentIndex. The first page is added directly. For later pages, the old
     * page shrinks away under a 400 ms circular reveal anchored at its top-right corner, and its
     * mute state is carried over to the new page. Does nothing once every page has been shown.
     */
    private void showNextAd() {
        if (currentIndex < totalCount) {
            if (currentIndex == 0) {
                ad = ((RewardTemplateAdLoader) rewardItems.get(currentIndex)).adSlot;
                currentView = (AdController) pageViews.get(currentIndex);
            } else {
                final AdController oldView = currentView;
                muted = oldView.muted;  // 多页展示过程中前页为静音，下页也为静音播放
                int cx = oldView.getWidth();
                int cy = 0;
                // This is the distance from the top-right corner to the bottom-left corner, so the
                // starting circle covers the whole page. For example, a 1080x1920 page gives a
                // radius of about 2203.
                float finalRadius = (float) Math.hypot(cx, oldView.getHeight());
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(oldView, cx, cy, finalRadius, 0);
                circularReveal.setDuration(400);
                
                circularReveal.addListener(new PageExitListener(this, oldView));
                circularReveal.start();
                
                ad = ((RewardTemplateAdLoader) rewardItems.get(currentIndex)).adSlot;
                
                currentView = (AdController) pageViews.get(currentIndex);
                if (muted) {
                    currentView.muteController.setMute(true);
                    currentView.volumeIcon.setImageResource(R.drawable.qy_ic_volume_off_with_bg);
                    currentView.muted = true;
                } else {
                    currentView.muteController.setMute(false);
                    currentView.volumeIcon.setImageResource(R.drawable.qy_ic_volume_on_with_bg);
                    currentView.muted = false;
                }
            }
            // Index 0 places the new page beneath the existing children, so the old page stays on
            // top while its reveal animation runs.
            rootView.addView(currentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.MATCH_PARENT));
            currentIndex++;
        }
    }

    /**
     * Builds every page up front, one per ad. It uses RewardCardView when the ad's isRewardCard()
     * is true and AdController otherwise. Both receive the same option values, and the card
     * variant also carries the loader itself as extraInfo.
     */
    private void initPages() {
        pageViews = new ArrayList(totalCount);
        for (int i = 0; i < totalCount; ++i) {
            RewardTemplateAdLoader data = (RewardTemplateAdLoader) rewardItems.get(i);
            // Copies the slot's landing-page auto-download setting onto each ad before its page is
            // built.
            data.adSlot.autoDownloadInLandingPage = adSlot.isAutoDownloadInLandingPage();
            AdController page;

            if (data.adSlot.isRewardCard()) {
                VideoPageOptions options = new VideoPageOptions();
                options.extraInfo = data;
                options.activity = this;
                options.ad = data.adSlot;
                options.hostActivity = this;
                options.mode = orientation;
                options.isPrepared = muted;
                options.adSlot = adSlot;
                // orientation receives the 1-based page position and displayMode the page count,
                // so the third of three pages gets 3 and 3.
                options.orientation = i + 1;
                options.displayMode = totalCount;
                options.isMuted = true;
                page = new RewardCardView(options);
            } else {
                AdDisplayConfig options = new AdDisplayConfig();
                options.activity =this;
                options.ad = data.adSlot;
                options.hostActivity =this;
                options.mode = orientation;
                options.isPrepared = muted;
                options.adSlot = adSlot;
                options.orientation = i + 1;
                options.displayMode = totalCount;
                options.isMuted = true;
                page = new AdController(options);
            }            
            pageViews.add(page);
        }
    }
}
