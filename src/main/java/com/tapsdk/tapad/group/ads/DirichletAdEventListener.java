package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.AdDisplayThresholdType;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.BidRequest;
import com.tapsdk.tapad.group.AdNetworkType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The default event sink each ad is built with. It stamps a filled ad with its request and track
 * id, passes the auction's and the host's win/loss on to the network, marks the ad shown/closed
 * and reports the main events; subclasses add the app's callbacks.
 */
public class DirichletAdEventListener<T extends DirichletAd<T, B>, B extends BaseAd<T, B>> implements IDirichletAdListener<T, B> {
    public static final int EVENT_FILL = 20;
    public static final int EVENT_WIN = 21;
    public static final int EVENT_LOSS = 22;
    public static final int EVENT_MEDIA_WIN = 23;
    public static final int EVENT_MEDIA_LOSS = 24;
    public static final int EVENT_SPACE_SHOW = 30;
    public static final int EVENT_CODEBIT_SHOW = 31;
    public static final int EVENT_SHOW = 32;
    public static final int EVENT_CLICK = 33;
    public static final int EVENT_CLOSE = 34;
    public static final int EVENT_SKIP = 35;
    public static final int EVENT_RENDER_FAIL = 36;
    public static final int EVENT_VIDEO_COMPLETE = 37;
    public static final int EVENT_REWARD = 38;

    public volatile boolean shown;
    public volatile boolean closed;

    public DirichletAdEventListener() {
    }

    /** Reports the event with the ad's own fields (request, space, codes, prices). */
    protected void report(int eventId, DirichletAd<T, B> ad, Map<String, Object> extra) {
        Map<String, Object> params = new HashMap<>(ad.toMap());
        params.put("ad_space_type", ad.getAdType() == null ? "" : ad.getAdType().getName());
        if (extra != null) {
            params.putAll(extra);
        }
        AdSdkManager.getInstance().report(eventId, params);
    }

    @Override
    public void onFill(DirichletAd<T, B> ad, BidRequest request) {
        ad.setRequestId(request.requestId);
        ad.setRequestTime(request.requestTime);
        ad.setFillTime(System.currentTimeMillis());
        if (ad.getTrackId() == null) {
            ad.setTrackId(UUID.randomUUID().toString());
        }
        ad.recordId();
        report(EVENT_FILL, ad, null);
    }

    @Override
    public void innerWin(DirichletAd<T, B> ad, AdNetworkType bestDescription) {
        ad.innerWin(ad.getPrice(), ad.getSecondPrice(), bestDescription == null ? "" : bestDescription.getName());
        report(EVENT_WIN, ad, null);
    }

    @Override
    public void innerLoss(DirichletAd<T, B> ad, String reason, AdNetworkType adType) {
        ad.innerLoss(ad.getWinPrice(), reason, adType == null ? "" : adType.getName());
        report(EVENT_LOSS, ad, null);
    }

    @Override
    public void mediaWin(DirichletAd<T, B> ad, long price) {
        ad.innerWin(ad.getPrice(), price, "");
        report(EVENT_MEDIA_WIN, ad, null);
    }

    @Override
    public void mediaLoss(DirichletAd<T, B> ad, long price, String reason, String debugInfo) {
        ad.innerLoss(price, reason, debugInfo);
        report(EVENT_MEDIA_LOSS, ad, null);
    }

    @Override
    public void selfNativeClick(DirichletAd<T, B> ad, Activity activity, View adView, MotionEvent e, String materialType, Object materialContainerViews) {
    }

    @Override
    public void onVideoInit(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoLoading(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoError(DirichletAd<T, B> ad, int errorCode, String errorMsg) {
    }

    @Override
    public void onVideoStart(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoPause(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoResume(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoComplete(DirichletAd<T, B> ad, long totalTime) {
        report(EVENT_VIDEO_COMPLETE, ad, null);
    }

    @Override
    public void onAdTimeOver(DirichletAd<T, B> ad) {
    }

    @Override
    public void onClose(DirichletAd<T, B> ad) {
        closed = true;
        report(EVENT_CLOSE, ad, null);
    }

    @Override
    public void onSkip(DirichletAd<T, B> ad) {
        report(EVENT_SKIP, ad, null);
    }

    @Override
    public void onDestroy(DirichletAd<T, B> ad) {
    }

    @Override
    public void onShow(DirichletAd<T, B> ad, View adView) {
        shown = true;
        report(EVENT_SHOW, ad, null);
    }

    @Override
    public void onClick(DirichletAd<T, B> ad, View adView, MotionEvent e) {
        report(EVENT_CLICK, ad, null);
    }

    @Override
    public void onInvalidShow(DirichletAd<T, B> ad, View adView, AdDisplayThresholdType displayThresholdType, Object invalidReason) {
    }

    @Override
    public void onItemShow(DirichletAd<T, B> ad, View itemView) {
    }

    @Override
    public void onItemClick(DirichletAd<T, B> ad, View itemView, MotionEvent e, boolean isHot) {
    }

    @Override
    public void onDownloadPause(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key) {
    }

    @Override
    public void onDownloadProgress(DirichletAd<T, B> ad, long totalSize, long currentSize, int progress, String hashCode) {
    }

    @Override
    public void onDownloadProgress(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key) {
    }

    @Override
    public void onDownloadError(DirichletAd<T, B> ad, long totalSize, long currentSize, long progress, String buttonText, String key, int errorCode, String errorMessage) {
    }

    @Override
    public void onDownloadStart(DirichletAd<T, B> ad, long totalSize, String fileName, String appName) {
    }

    @Override
    public void onDownloadComplete(DirichletAd<T, B> ad, long totalSize, long timeUsed, String url, String packageName) {
    }

    @Override
    public void onDownloadConfirm(DirichletAd<T, B> ad) {
    }

    @Override
    public void onDownloadWindowConfirm(DirichletAd<T, B> ad) {
    }

    @Override
    public void onDownloadCancel(DirichletAd<T, B> ad) {
    }

    @Override
    public void onInstalled(DirichletAd<T, B> ad, long totalSize, String fileName, String packageName) {
    }

    @Override
    public void onRenderSuccess(DirichletAd<T, B> ad, View adView, float width, float height) {
    }

    @Override
    public void onRenderFail(DirichletAd<T, B> ad, View adView, int errorCode, String errorMsg) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("error_code", errorCode);
        extra.put("error_msg", errorMsg);
        report(EVENT_RENDER_FAIL, ad, extra);
    }

    @Override
    public void onRewardVerify(DirichletAd<T, B> ad, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("reward_verify", rewardVerify);
        extra.put("reward_amount", rewardAmount);
        extra.put("reward_name", rewardName);
        report(EVENT_REWARD, ad, extra);
    }

    @Override
    public void onCreativeClick(DirichletAd<T, B> ad, View clickView, MotionEvent e) {
    }

    @Override
    public void codebitShow(DirichletAd<T, B> ad, Activity mActivity) {
        report(EVENT_CODEBIT_SHOW, ad, null);
    }

    @Override
    public void spaceShow(DirichletAd<T, B> ad, Activity mActivity) {
        report(EVENT_SPACE_SHOW, ad, null);
    }

    @Override
    public void codebitGetView(DirichletAd<T, B> ad, View adView) {
    }

    @Override
    public void spaceGetView(DirichletAd<T, B> ad, View adView) {
    }

    @Override
    public void onVideoPageOpen(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoPrepared(DirichletAd<T, B> ad) {
    }

    @Override
    public void onVideoPageClose(DirichletAd<T, B> ad) {
    }
}
