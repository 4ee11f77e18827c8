/*
 * Wraps a NativeUnifiedADData as a reward video ad whose playback runs in a separate activity.
 * Showing registers this instance in the static map under its track id, then sends that id and a
 * DirichletAdInfo with the ad's text and app details in the intent. destroy removes the entry,
 * destroys the SDK object and marks the ad invalid. Win, loss and price calls go straight to the
 * SDK object while it is set.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Intent;

import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;
import com.tapsdk.tapad.lib_gdtadapter.view.DirichletGDTRewardLandscapeActivity;
import com.tapsdk.tapad.lib_gdtadapter.view.DirichletGDTRewardPortraitActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class TapGDTRewardNativeInnerAd extends DirichletRewardVideoInnerAd {
    /**
     * Shared by all instances and keyed by track id; the values are weak references, so an entry
     * does not keep its ad alive.
     */
    public static final WeakHashMap<String, WeakReference<TapGDTRewardNativeInnerAd>> map = new WeakHashMap<>();
    public NativeUnifiedADData ad;

    /**
     * Can be cleared from outside through setValid; both isValid and innerShowRewardVideoAd
     * require it to be true.
     */
    private boolean isValid = true;

    TapGDTRewardNativeInnerAd(NativeUnifiedADData ad) {
        this.ad = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return ad == null ? Collections.<String, Object>emptyMap() : UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        if (isValid && ad != null) {
            Intent intent;
            // Screen type 1 selects the landscape activity; any other type, or a missing config,
            // selects portrait.
            if (getConfig() != null && getConfig().getScreenType() == 1) {
                intent = new Intent(activity, DirichletGDTRewardLandscapeActivity.class);
            } else {
                intent = new Intent(activity, DirichletGDTRewardPortraitActivity.class);
            }
            intent.putExtra("track_id", (String) getDirichletExtraInfo().get("track_id"));
            // Registered before the activity starts, under the same track id that the intent
            // carries.
            map.put((String) getDirichletExtraInfo().get("track_id"), new WeakReference<TapGDTRewardNativeInnerAd>(this));
            recordId();
            NativeUnifiedADAppMiitInfo appMiitInfo = ad.getAppMiitInfo();
            intent.putExtra("dirichlet_ad_info", new DirichletAdInfo.Builder()
                    .withTitle(ad.getTitle())
                    .withDescription(ad.getDesc())
                    .withAppVersion(appMiitInfo == null ? "" : appMiitInfo.getVersionName())
                    .withDeveloperName(appMiitInfo == null ? "" : appMiitInfo.getAuthorName())
                    .withFunctionDescUrl(appMiitInfo == null ? "" : appMiitInfo.getDescriptionUrl())
                    .withPrivacyUrl(appMiitInfo == null ? "" : appMiitInfo.getPrivacyAgreement())
                    .withPermissionUrl(appMiitInfo == null ? "" : appMiitInfo.getPermissionsUrl())
                    .withIsAppAd(ad.isAppAd())
                    .withAdIconUrl(ad.getIconUrl())
                    .build());
            // The listener gets the show notice before the activity is started.
            getListener().codebitShow(this, activity);
            activity.startActivity(intent);
        }
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared before the SDK object is destroyed, so isValid and show stop working even if a
        // later step fails.
        isValid = false;
        NativeUnifiedADData boundAd = ad;
        if (boundAd != null) {
            boundAd.destroy();
            ad = null;
        }
        cleanupFromStaticMap();
    }

    /**
     * Errors here, such as missing extra info, are swallowed so that destroy completes.
     */
    private void cleanupFromStaticMap() {
        try {
            String trackId = (String) getDirichletExtraInfo().get("track_id");
            if (trackId != null) {
                map.remove(trackId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isValid() {
        return isValid && ad != null && ad.isValid();
    }

    @Override
    public void innerWin(long secondPrice, long primaryPrice, String extra) {
        if (ad == null) return;
        ad.sendWinNotification(Utils.getWinMap(secondPrice, primaryPrice));
    }

    @Override
    public void innerLoss(long primaryPrice, String reason, String adId) {
        if (ad == null) return;
        ad.sendLossNotification(Utils.getLossMap(primaryPrice, reason, adId));
    }

    @Override
    protected long getRtbPrice() {
        return ad == null ? 0 : ad.getECPM();
    }
}
