/*
 * Relays reward-video callbacks from the QiAd SDK to the caller's listener held in the session,
 * and records each step through AdEventTracker and DefaultInstanceHolder. The callbacks share
 * state through the session's atomic flags. onAdShow sets loadStarted, and onRewardVerify needs
 * that flag before it passes a reward on. loadFinished and destroyed are claimed with
 * compareAndSet, so each verify mode reaches the listener at most once. In mode 1, a
 * RewardVerifyTask is also posted to the main thread after the ad's rewardDelayMs.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvabex.unionsdk.QiAd;

import java.util.HashMap;

/**
 * 激励视频广告交互监听
 */
public final class RewardAdInteractionListener implements QiAd.InteractionListener {
    /**
     * Per-ad state read and changed across these callbacks: the ad, the caller's listener and the
     * atomic flags.
     */
    public final TemplateRewardVideoAd session;

    public RewardAdInteractionListener(TemplateRewardVideoAd session) {
        this.session = session;
    }

    @Override
    public void onAdShow() {
        if (null != session.ad) {
            // Marks the ad as shown; onRewardVerify drops reward callbacks until this is true.
            session.loadStarted.set(true);
            int orderId = session.ad.id;
            AdEventTracker.getInstance().dispatchAdEvent(12, session.ad, null);
            AdEventTracker.getInstance().dispatchAdEvent(13, session.ad, null);
            DefaultInstanceHolder.instance.log(orderId, "onAdShow()");
        }
        if (null != session.listener) {
            session.listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (null != session.ad) {
            // Every click from this listener is reported with the GRAPHIC click area.
            HashMap extras = new HashMap(1);
            extras.put(ReportKeys.KEY_CLICK_AREA, ClickType.GRAPHIC);
            AdEventTracker.getInstance().dispatchAdEvent(21, session.ad, extras);
        }
        if (null != session.listener) {
            session.listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        int orderId = session.ad.id;
        DefaultInstanceHolder.instance.log(orderId, "onAdClose()");
        if (null != session.listener) {
            session.listener.onAdClose();
        }
        DefaultInstanceHolder.instance.reportEvent(22, session.ad, null);
    }

    @Override
    public void onVideoComplete() {
        if (null != session.ad) {
            AdEventTracker.getInstance().dispatchAdEvent(18, session.ad, null);
            DefaultInstanceHolder.instance.log(session.ad.id, "onVideoComplete()");
        }
        if (null != session.listener) {
            session.listener.onVideoComplete();
        }
    }

    @Override
    public void onVideoError(int errorCode, String errorMessage) {
        DefaultInstanceHolder.instance.log(session.ad.id, "onVideoError()", errorCode, errorMessage);
        if (null != session.listener) {
            // The caller always receives code 13; the SDK's own code and message, plus the ad
            // network type, are folded into the text by buildErrorMessage.
            session.listener.onVideoError(13, ViewUtils.buildErrorMessage(
                errorMessage, session.ad.adnType, errorCode));
        }
        DefaultInstanceHolder.instance.reportEvent(6, session.ad,
            "code:" + errorCode + ";msg:" + errorMessage);
    }

    @Override
    public void onRewardVerify(boolean success, int errorCode, String errorMessage, int rewardAmount, String rewardMsg) {
        // A reward is passed on only if the ad exists, was shown (loadStarted) and a listener is
        // set.
        if (null == session.ad || !session.loadStarted.get() || null == session.listener) {
            final boolean loadStarted = session.loadStarted.get();
            DefaultInstanceHolder.instance.log(
                session.ad.id, "onRewardVerify() err", loadStarted);
            return;
        }

        final int orderId = session.ad.id;
        // Mode 1 is the "pre" flow: the listener gets a pre verifyInfo at once and
        // RewardVerifyTask follows after rewardDelayMs. Any other mode sends a single plain
        // verifyInfo.
        if (session.ad.rewardVerifyMode == 1) {
            // compareAndSet lets this branch run once, even if the SDK calls onRewardVerify again.
            if (session.loadFinished.compareAndSet(false, true)) {
                AdEventTracker.getInstance().dispatchAdEvent(26, session.ad, null);
                HashMap<String, Object> verifyInfo = new HashMap<>(2);
                verifyInfo.put("verifyType", "pre");
                Object checkInfo = null;
                HashMap<String, String> adExtras = session.ad.extras;
                if (adExtras != null) {
                    // checkInfo is read from the ad extras under AdTypeKeys.keyOf(14) and stays
                    // null when there are no extras.
                    checkInfo = adExtras.get(AdTypeKeys.keyOf(14));
                }
                verifyInfo.put("checkInfo", checkInfo);
                verifyInfo.put("impressionId", session.ad.impressionId);
                if (session.ad.rewardAmount > 0) {
                    // The amount is sent as a string, e.g. 5 becomes "5", and is left out when it
                    // is zero or negative.
                    verifyInfo.put(
                        "rewardAmount", session.ad.rewardAmount + "");
                }
                if (!TextUtils.isEmpty(session.ad.rewardMsg)) {
                    verifyInfo.put("rewardMsg", session.ad.rewardMsg);
                }
                verifyInfo.put("risk",
                    SharedState.getInstance().lastCode);
                DefaultInstanceHolder.instance.log(orderId, "onRewardVerify() pre", checkInfo);
                if (session.listener != null) {
                    session.listener.onRewardVerify(verifyInfo);
                }

                // Posted on the main looper, so the delayed task runs on the UI thread; it gets
                // this listener to reach the session.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(
                    new RewardVerifyTask(this), session.ad.rewardDelayMs);
            }
        } else {
            DefaultInstanceHolder.instance.log(orderId, "onRewardVerify()");
            // destroyed serves as a once-only guard here: a second call finds it true and sends
            // nothing.
            if (session.listener != null && session.destroyed.compareAndSet(false, true)) {
                HashMap<String, Object> verifyInfo = new HashMap<>(4);
                if (session.ad.rewardAmount > 0) {
                    verifyInfo.put("rewardAmount", session.ad.rewardAmount + "");
                }
                if (!TextUtils.isEmpty(session.ad.rewardMsg)) {
                    verifyInfo.put("rewardMsg", session.ad.rewardMsg);
                }
                verifyInfo.put("risk",
                    SharedState.getInstance().lastCode);
                session.listener.onRewardVerify(verifyInfo);
            }
        }

        // Pending pingbacks and events are flushed whichever branch ran, even when a repeated call
        // sent nothing to the listener.
        PingbackReporter instance = PingbackReporter.getInstance();
        instance.flushStatisticsPingbacks();
        instance.flushAdEvents();
        instance.flushMonitorPingbacks();
        DefaultInstanceHolder.instance.reportEvent(26, session.ad, null);
    }

    @Override
    public void onDownloadStatusChanged(int downloadStatus, int progress) {
        // Status 0 is ignored. Status 7 maps to event 35 and status 5 to event 34. Any other
        // status reports event 33 with a detail such as "status:2;progress:40".
        if (downloadStatus == 0) {
            return;
        }
        if (downloadStatus == 7) {
            DefaultInstanceHolder.instance.reportEvent(35, session.ad, null);
        } else if (downloadStatus == 5) {
            DefaultInstanceHolder.instance.reportEvent(34, session.ad, null);
        } else {
            DefaultInstanceHolder.instance.reportEvent(33,
                session.ad, "status:" + downloadStatus + ";progress:" + progress);
        }
    }

    @Override
    public void onSkippedVideo() {
        DefaultInstanceHolder.instance.log(session.ad.id, "onAdSkip()");
        DefaultInstanceHolder.instance.reportEvent(24, session.ad, null);
    }
}
