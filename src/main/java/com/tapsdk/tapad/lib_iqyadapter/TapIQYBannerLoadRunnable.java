/*
 * Loads one strip-style banner from the SDK for the configured space id and hands it to the load
 * listener, wrapped in TapIQYBannerInnerAd. It fails at once with 9999 when TapIQYManagerHolder
 * has not recorded a successful SDK init, and with -1 when the SDK gives no client; otherwise the
 * SDK's error code and message pass through unchanged.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.model.BannerAdLoadRunnable;

import java.util.Collections;

public class TapIQYBannerLoadRunnable extends BannerAdLoadRunnable {


    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdLoadListener<DirichletBannerInnerAd> listener) {
        if (!TapIQYManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        QyClient qyClient = QySdk.getAdClient();
        if (qyClient == null) {
            listener.onLoadFail(-1, "爱奇艺创建qyClient 失败");
            return;
        }

        qyClient.createAdNative(context).loadBannerAd(
                QyAdSlot.newQyBannerAdSlot().codeId(config.getNetworkSpaceId())
                .bannerStyle(QyBannerStyle.QYBANNER_STRIP).build(), new IQYNative.BannerAdListener() {

            @Override
            public void onError(int code, String message) {
                listener.onLoadFail(code, message);
            }

            @Override
            public void onBannerAdLoad(IQyBanner iQyBanner) {
                // The success path always yields a list with exactly one element.
                listener.onLoadSuccess(Collections.singletonList(new TapIQYBannerInnerAd(iQyBanner)));
            }
        });

    }
}
