/*
 * Adapts one NativeExpressADView from a NativeExpressAD load into the mediation express-feed ad.
 * Rendering, validity, pricing and bid notices go to the per-item view. The video option is set on
 * the NativeExpressAD object shared by all items from the same load.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.ads.feed.VideoOption;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTExpressFeedAd extends DirichletExpressFeedInnerAd {
    NativeExpressADView nativeExpressADView;
    NativeExpressAD nativeExpressAD;

    TapGDTExpressFeedAd(NativeExpressAD nativeExpressAD, NativeExpressADView nativeExpressADView) {
        this.nativeExpressAD = nativeExpressAD;
        this.nativeExpressADView = nativeExpressADView;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        // No null checks here: these methods expect both SDK objects supplied by the loader.
        return UIUtils.transferExtraInfo(nativeExpressADView.getExtraInfo());
    }

    @Override
    public void render(FeedOption feedOption) {
        // Only the ALWAYS policy maps to SDK auto-play value 1; every other policy maps to 0.
        int autoPlayPolicy = (feedOption.videoOption.autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) ? 1 : 0;
        // This sets the option on the shared NativeExpressAD, so it applies to sibling views from
        // the same load as well, before this view renders.
        nativeExpressAD.setVideoOption(new com.qq.e.ads.cfg.VideoOption.Builder().setAutoPlayPolicy(autoPlayPolicy).build());
        nativeExpressADView.render();
    }

    @Override
    public void render(Activity activity, FeedOption feedOption) {
        // The Activity is not needed by the SDK render, so it is ignored.
        render(feedOption);
    }

    @Override
    public void destroy() {
        // Base cleanup runs before the SDK view is destroyed.
        super.destroy();
        nativeExpressADView.destroy();
    }

    @Override
    public boolean isValid() {
        return nativeExpressADView.isValid();
    }

    @Override
    protected long getRtbPrice() {
        return nativeExpressADView.getECPM();
    }

    @Override
    public void innerWin(long etrp, long etrpSecond, String channel) {
        nativeExpressADView.sendWinNotification(Utils.getWinMap(etrp, etrpSecond));
    }

    @Override
    public void innerLoss(long etrp, String otherChannel, String lossReason) {
        nativeExpressADView.sendLossNotification(Utils.getLossMap(etrp, otherChannel, lossReason));
    }
}
