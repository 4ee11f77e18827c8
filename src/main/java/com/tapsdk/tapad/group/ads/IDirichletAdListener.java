/*
 * Callback contract for everything that happens to a single ad: fill, auction win and loss,
 * media-side win and loss with a price, show and click, video playback, app download and install,
 * rendering, reward verification and closing. Every method takes the ad the event belongs to,
 * typed by the same T and B pair as that ad and its outer wrapper. In the shown code,
 * AdAuction.runAuction calls innerWin and innerLoss through each ad's listener, and
 * DirichletSplashInnerAd.show calls spaceShow.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.AdDisplayThresholdType;
import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.BidRequest;
import com.tapsdk.tapad.group.AdNetworkType;

public interface IDirichletAdListener<T extends DirichletAd<T, B>, B extends BaseAd<T, B>>

{
    void onFill(DirichletAd<T, B> ad, BidRequest request);

    /**
     * AdAuction.runAuction calls this once per winner, after setting its secondPrice and win
     * offset; bestDescription is the network of the next ad still queued, or AD_UNKOWN when none
     * is left or that ad has no config.
     */
    void innerWin(DirichletAd<T, B> ad, AdNetworkType bestDescription);

    /**
     * AdAuction.runAuction calls this for each ad left over after winners are taken. There, reason
     * is empty and adType is the network of the winner with the highest getPrice.
     */
    void innerLoss(DirichletAd<T, B> ad, String reason, AdNetworkType adType);

    void mediaWin(DirichletAd<T, B> ad, long price);

    void mediaLoss(DirichletAd<T, B> ad, long price, String reason, String debugInfo);

    void selfNativeClick(DirichletAd<T, B> ad, Activity activity, View adView, MotionEvent e, String materialType, Object materialContainerViews);

    void onVideoInit(DirichletAd<T, B> ad);

    void onVideoLoading(DirichletAd<T, B> ad);

    void onVideoError(DirichletAd<T, B> ad, int errorCode, String errorMsg);

    void onVideoStart(DirichletAd<T, B> ad);

    void onVideoPause(DirichletAd<T, B> ad);

    void onVideoResume(DirichletAd<T, B> ad);

    void onVideoComplete(DirichletAd<T, B> ad, long totalTime);

    void onAdTimeOver(DirichletAd<T, B> ad);

    void onClose(DirichletAd<T, B> ad);

    void onSkip(DirichletAd<T, B> ad);

    void onDestroy(DirichletAd<T, B> ad);

    void onShow(DirichletAd<T, B> ad, View adView);

    void onClick(DirichletAd<T, B> ad, View adView, MotionEvent e);

    void onInvalidShow(DirichletAd<T, B> ad, View adView, AdDisplayThresholdType displayThresholdType, Object invalidReason);

    void onItemShow(DirichletAd<T, B> ad, View itemView);

    void onItemClick(DirichletAd<T, B> ad, View itemView, MotionEvent e, boolean isHot);

    void onDownloadPause(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key);

    /**
     * Two overloads: this one takes an int progress and a hash code string, the next a long
     * progress with button text and a key.
     */
    void onDownloadProgress(DirichletAd<T, B> ad, long totalSize, long currentSize, int progress, String hashCode);

    void onDownloadProgress(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key);

    void onDownloadError(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key, int errorCode, String errorMessage);

    void onDownloadStart(DirichletAd<T, B> ad, long totalSize, String fileName, String appName);

    void onDownloadComplete(DirichletAd<T, B> ad, long totalSize, long timeUsed, String url, String packageName);

    void onDownloadConfirm(DirichletAd<T, B> ad);

    void onDownloadWindowConfirm(DirichletAd<T, B> ad);

    void onDownloadCancel(DirichletAd<T, B> ad);

    void onInstalled(DirichletAd<T, B> ad, long totalSize, String fileName, String packageName);

    void onRenderSuccess(DirichletAd<T, B> ad, View adView, float width, float height);

    /**
     * For splash ads, SplashListener passes this to a SplashAutoAdListener as onError only when no
     * onShow came first.
     */
    void onRenderFail(DirichletAd<T, B> ad, View adView, int errorCode, String errorMsg);

    void onRewardVerify(DirichletAd<T, B> ad, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

    void onCreativeClick(DirichletAd<T, B> ad, View clickView, MotionEvent e);

    void codebitShow(DirichletAd<T, B> ad, Activity mActivity);

    /**
     * DirichletSplashInnerAd.show calls this before innerShow; mActivity is null when no Activity
     * can be found from the container.
     */
    void spaceShow(DirichletAd<T, B> ad, Activity mActivity);

    void codebitGetView(DirichletAd<T, B> ad, View adView);

    void spaceGetView(DirichletAd<T, B> ad, View adView);

    void onVideoPageOpen(DirichletAd<T, B> ad);

    void onVideoPrepared(DirichletAd<T, B> ad);

    void onVideoPageClose(DirichletAd<T, B> ad);
}
