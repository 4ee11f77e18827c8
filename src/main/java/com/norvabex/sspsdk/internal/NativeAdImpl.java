/*
 * Records the native ad's impression once, in onViewReady. It sends event 12 with the view
 * coordinates, the view rect, slot_position and the time since the overlay timestamp. It then
 * stores the creative id in preferences, notifies the interaction listener and may preload a
 * creative. destroy also releases the native video player, and getButtonText chooses between two
 * button titles.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdImpl extends BaseNativeAd {
    public VideoSurfaceView nativeVideoView;

    public NativeAdImpl(Context context, QyAdSlot qyAdSlot, AdData adData) {
        super (context, qyAdSlot, adData);
    }

    /**
     * Reports the impression with view coordinates once and notifies the listener.
     */
    @Override
    public final void onViewReady() {
        // Returns early when bit 0 of state is clear or the ad already reports an impression.
        if ((state & 1) == 0 || adInfo.isShown()) {
            return;
        }

        // The map holds four entries, so it is sized 4.
        Map<ReportKeys, Object> eventMeta = new HashMap<>(4);
        eventMeta.put(ReportKeys.KEY_VIEW_COORDINATE, overlayConfig.tag);
        eventMeta.put(ReportKeys.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewRect(container));
        eventMeta.put(ReportKeys.KEY_AD_VIEW_RECT, overlayConfig.slot + "_" + overlayConfig.position);
        // Milliseconds since overlayConfig.timestamp; for example, 1500 when the view became ready
        // 1.5 s later.
        eventMeta.put(ReportKeys.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - overlayConfig.timestamp);
        AdEventTracker.getInstance().dispatchAdEvent(12, adInfo, eventMeta);
        // The creative id is saved as a string under key csalio in the iad_spa store.
        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_spa", "csalio", String.valueOf(adInfo.creativeId));
        IQyNativeAd.IQyNativeAdInteractionListener listener = interactionListener;
        if (listener != null) {
            listener.onAdShow(this);
        }

        if (adSlot.isSupportPreRequest()) {
            // Preloads with argument 100, only when the slot supports pre-request.
            SplashAdProvider.preloadCreative(adSlot, 100);
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (nativeVideoView != null) {
            nativeVideoView.releasePlayer();
        }
    }

    @Override
    public final String getButtonText() {
        // Only the string "1" turns on the installed-app check.
        boolean checkInstalled = TextUtils.equals(adJson.optString("checkAppInstalled"), "1");
        if (checkInstalled && IntentUtils.isPackageInstalled(adJson.optString("apkName"))) {
            // When the app named by apkName is installed, dlButtonTitle is used. Both branches
            // fall back to the same default text.
            return adJson.optString("dlButtonTitle", "点击跳转至详情页面或第三方应用");
        } else {
            return adJson.optString("buttonTitle", "点击跳转至详情页面或第三方应用");
        }
    }
}
