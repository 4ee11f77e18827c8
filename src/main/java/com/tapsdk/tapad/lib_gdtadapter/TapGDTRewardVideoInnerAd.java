/*
 * Wraps a RewardVideoAD so the Dirichlet layer can show it, check its validity, read its price and
 * send win or loss results. Showing notifies the listener first, then lets the SDK object display
 * itself in the given activity.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

public class TapGDTRewardVideoInnerAd extends DirichletRewardVideoInnerAd {
    RewardVideoAD ad;

    TapGDTRewardVideoInnerAd(RewardVideoAD ad) {
        this.ad = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return ad == null ? Collections.<String, Object>emptyMap() : UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        if (ad != null) {
            getListener().codebitShow(this, activity);
            ad.showAD(activity);
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; afterwards isValid is false, show and win or loss do
        // nothing, and the price is 0.
        super.destroy();
        ad = null;
    }

    @Override
    public boolean isValid() {
        return ad != null && ad.isValid();
    }

    @Override
    public void innerWin(long secondPrice, long primaryPrice, String extra) {
        if (ad != null) ad.sendWinNotification(Utils.getWinMap(secondPrice, primaryPrice));
    }

    @Override
    public void innerLoss(long primaryPrice, String reason, String extraInfo) {
        if (ad != null) ad.sendLossNotification(Utils.getLossMap(primaryPrice, reason, extraInfo));
    }

    @Override
    protected long getRtbPrice() {
        return ad == null ? 0 : ad.getECPM();
    }
}
