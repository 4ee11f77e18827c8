/*
 * Adapts a CSJ feed ad into a reward video ad that is shown in a separate portrait or landscape
 * activity. Showing passes the track id and a DirichletAdInfo built from the ad through the
 * intent. It also registers the instance in a static map under that track id, held by weak
 * reference. destroy clears the valid flag, destroys the SDK ad and removes the map entry.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;
import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardLandscapeActivity;
import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardPortraitActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class TapCSJRewardNativeInnerAd extends DirichletRewardVideoInnerAd {

    /**
     * Shared by all instances; each value is a weak reference, so an entry does not keep its ad
     * alive.
     */
    public final static WeakHashMap<String, WeakReference<TapCSJRewardNativeInnerAd>> map = new WeakHashMap<>();

    /**
     * Cleared by destroy or setValid(false); isValid also needs ad to be non-null.
     */
    boolean valid = true;
    public TTFeedAd ad;

    TapCSJRewardNativeInnerAd(TTFeedAd ad) {
        this.ad = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        if (ad == null) return Collections.emptyMap();
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {

        if (!valid || ad == null) return;
        Intent nativeIntent;
        // Screen type 1 selects the landscape activity; any other value, or no config, selects
        // portrait.
        if (getConfig() != null && getConfig().getScreenType() == 1) {
            nativeIntent = new Intent(activity, DirichletCSJRewardLandscapeActivity.class);
        } else {
            // 竖屏
            nativeIntent = new Intent(activity, DirichletCSJRewardPortraitActivity.class);
        }
        // 传递广告ID
        nativeIntent.putExtra("track_id", (String) getDirichletExtraInfo().get("track_id"));

        // Keyed by the same track id as the intent extra; showing again with that id replaces the
        // earlier entry.
        map.put((String) getDirichletExtraInfo().get("track_id"), new WeakReference<>(this));

        ComplianceInfo complianceInfo = ad.getComplianceInfo();

        // The logo bitmap is turned into PNG bytes so it can travel inside the intent's ad info;
        // PNG is lossless, so the quality value has no effect.
        ByteArrayOutputStream adLogoStream = new ByteArrayOutputStream();
        ad.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, adLogoStream);

        // 传递其他的广告信息
        DirichletAdInfo info = new DirichletAdInfo.Builder()
                .withTitle(ad.getTitle())
                .withDescription(ad.getDescription())
                .withAppVersion(complianceInfo == null ? "" : complianceInfo.getAppVersion())
                .withDeveloperName(complianceInfo == null ? "" : complianceInfo.getDeveloperName())
                .withFunctionDescUrl(complianceInfo == null ? "" : complianceInfo.getFunctionDescUrl())
                .withPrivacyUrl(complianceInfo == null ? "" : complianceInfo.getPrivacyUrl())
                .withPermissionUrl(complianceInfo == null ? "" : complianceInfo.getPermissionUrl())
                .withIsAppAd(ad.getInteractionType() == 4)
                .withAdIconUrl(ad.getIcon().getImageUrl())
                .withAdLogoBitmap(adLogoStream.toByteArray())
                .build();
        nativeIntent.putExtra("dirichlet_ad_info", info);

        // The id is recorded and the show reported to the listener before the activity is started.
        recordId();

        getListener().codebitShow(this, activity);

        activity.startActivity(nativeIntent);
    }

    @Override
    public void destroy() {
        super.destroy();
        valid = false;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }

        // Runs after the SDK ad is destroyed, so the map no longer points at a released instance.
        cleanupFromStaticMap();
    }

    private void cleanupFromStaticMap() {
        try {
            // Any error while reading the extra info is swallowed so that destroy always
            // completes.
            String trackId = (String) getDirichletExtraInfo().get("track_id");
            if (trackId != null) {
                map.remove(trackId);
            }
        } catch (Exception e) {
            // 忽略清理错误
        }
    }

    @Override
    public boolean isValid() {
        return valid && ad != null;
    }

    @Override
    public void innerWin(long biddingPrice, long groupBiddingPrice, String reason) {
        if (ad == null) return;
        ad.win((double) biddingPrice);
    }

    @Override
    public void innerLoss(long winnerPrice, String lossReason, String winnerMediaId) {
        if (ad == null) return;
        // A fixed reason "102" is passed to the SDK whatever lossReason holds.
        ad.loss((double) winnerPrice, "102", winnerMediaId);
    }

    @Override
    protected long getRtbPrice() {
        return ad == null ? 0 : Utils.getCSJPrice(ad);
    }
}
