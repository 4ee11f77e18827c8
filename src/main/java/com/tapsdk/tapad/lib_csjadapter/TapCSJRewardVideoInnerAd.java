/*
 * Adapts a loaded TTRewardVideoAd to the DirichletRewardVideoInnerAd contract. The constructor
 * registers an interaction listener and a download listener on the SDK ad. Each of them turns an
 * SDK callback into a call on getListener(), passing this wrapper as the source. Showing, pricing
 * and bid win or loss reports are passed to the wrapped ad. After destroy() clears the reference,
 * isValid reports false and getMediaExtraInfo and innerShowRewardVideoAd do nothing. The two SDK
 * reward callbacks share one flag, so a reward reaches the listener at most once.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJRewardVideoInnerAd extends DirichletRewardVideoInnerAd {

    private TTRewardVideoAd ad;
    /**
     * Shared by onRewardVerify and onRewardArrived, so only the first of the two to fire is
     * forwarded; every later reward call from either one is dropped.
     */
    private final AtomicBoolean didForwardReward = new AtomicBoolean(false);

    public TapCSJRewardVideoInnerAd(TTRewardVideoAd ad) {
        this.ad = ad;

        // getListener() is read each time a callback fires, not once at registration, so a
        // listener attached after construction still receives events.
        this.ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                getListener().onShow(TapCSJRewardVideoInnerAd.this, null);
            }

            @Override
            public void onAdVideoBarClick() {
                getListener().onClick(TapCSJRewardVideoInnerAd.this, null, null);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapCSJRewardVideoInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // The SDK gives no duration here, so the listener always receives 0 as the second
                // argument.
                getListener().onVideoComplete(TapCSJRewardVideoInnerAd.this,
                        0);
            }

            @Override
            public void onVideoError() {
                // The SDK callback carries no error detail, so a fixed code of -1 and an empty
                // message are reported.
                getListener().onVideoError(TapCSJRewardVideoInnerAd.this, -1, "");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg) {
                // compareAndSet succeeds for one caller only, which keeps this path and
                // onRewardArrived from both reporting the same reward.
                if (!didForwardReward.compareAndSet(false, true)) return;
                getListener().onRewardVerify(TapCSJRewardVideoInnerAd.this, rewardVerify, rewardAmount, rewardName, errorCode, msg);
            }

            @Override
            public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle) {
                if (!didForwardReward.compareAndSet(false, true)) return;
                DirichletAdRequest slot = getAdSlot();
                // Defaults come from the request slot, and bundle values below override them. For
                // example, a slot with rewardAmount 10 and a null rewardName starts as 10 and "".
                int rewardAmount = slot == null ? 0 : slot.rewardAmount;
                String rewardName = slot == null || slot.rewardName == null ? "" : slot.rewardName;
                // When the bundle gives no code, rewardVerify true maps to 0 and false maps to -1.
                int errorCode = rewardVerify ? 0 : -1;
                String msg = "";
                if (rewardBundle != null) {
                    // containsKey is checked because Bundle.getInt returns 0 for a missing key,
                    // which would wipe out the slot amount. For example, a bundle holding only the
                    // name "coins" keeps the amount 10 and sets the name to "coins".
                    if (rewardBundle.containsKey("reward_extra_key_reward_amount")) {
                        rewardAmount = rewardBundle.getInt("reward_extra_key_reward_amount");
                    }
                    String bundleRewardName = rewardBundle.getString("reward_extra_key_reward_name");
                    if (bundleRewardName != null) {
                        rewardName = bundleRewardName;
                    }
                    if (rewardBundle.containsKey("reward_extra_key_error_code")) {
                        errorCode = rewardBundle.getInt("reward_extra_key_error_code");
                    }
                    String bundleMsg = rewardBundle.getString("reward_extra_key_error_msg");
                    // A missing message becomes "" rather than null.
                    msg = bundleMsg == null ? "" : bundleMsg;
                }
                getListener().onRewardVerify(TapCSJRewardVideoInnerAd.this, rewardVerify, rewardAmount, rewardName, errorCode, msg);
            }

            @Override
            public void onSkippedVideo() {
                getListener().onSkip(TapCSJRewardVideoInnerAd.this);
            }
        });

        this.ad.setDownloadListener(new TTAppDownloadListener() {
            // isDownloading records whether a start has been reported since the last pause or
            // failure. hasFinished and hasInstalled latch, so completion and install are each
            // forwarded once for this ad.
            private final AtomicBoolean isDownloading = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is sent only when the total size is known, and totalBytes fills both
                // size arguments.
                if (totalBytes > 0L) {
                    getListener().onDownloadProgress(TapCSJRewardVideoInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
                }
                // A start is reported once per run. Pause and failure reset the flag, so the
                // sequence active, active, paused, active yields two starts.
                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapCSJRewardVideoInnerAd.this, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // 中断
                isDownloading.set(false);
                getListener().onDownloadPause(TapCSJRewardVideoInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadError(TapCSJRewardVideoInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Repeated finish callbacks are ignored after the first.
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapCSJRewardVideoInnerAd.this, totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    // The second argument is always 0.
                    getListener().onInstalled(TapCSJRewardVideoInnerAd.this, 0, appName, fileName);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the reference makes isValid false and turns showing and extra-info lookups into
        // no-ops.
        ad = null;
    }

    @Override
    public boolean isValid() {
        // The field is copied to a local first, so a concurrent destroy() cannot null it between
        // the check and the call.
        TTRewardVideoAd ad = this.ad;
        return ad != null && ad.getExpirationTimestamp() > UIUtils.getTimeStamp();
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        TTRewardVideoAd ad = this.ad;
        // An empty map is returned once the ad has been destroyed.
        return ad == null ? Collections.emptyMap() : UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        if (ad == null) return;
        // The show is recorded with the activity before the SDK is asked to display the ad.
        getListener().codebitShow(this, activity);
        ad.showRewardVideoAd(activity);
    }

    @Override
    protected long getRtbPrice() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long winPrice, long highPrice, String reason) {
        // The long bid price is converted to double for the SDK.
        ad.win((double) winPrice);
    }

    @Override
    public void innerLoss(long winPrice, String lossReason, String winnerMediaId) {
        // A fixed reason code "102" is sent, and lossReason is not used.
        ad.loss((double) winPrice, "102", winnerMediaId);
    }
}
