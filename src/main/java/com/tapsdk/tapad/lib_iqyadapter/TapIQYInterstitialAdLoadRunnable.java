/*
 * Requests one full-screen ad from the SDK using the configured space id and timeout, and reports
 * the result to the load listener. The same two guards as the other loaders run first: no recorded
 * init fails with 9999, and no SDK client fails with -1.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.model.InterstitialAdLoadRunnable;

import java.util.Collections;

public class TapIQYInterstitialAdLoadRunnable extends InterstitialAdLoadRunnable {
    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdLoadListener<DirichletInterstitialInnerAd> listener) {

        if (!TapIQYManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        QyClient qyClient = QySdk.getAdClient();
        if (qyClient == null) {
            listener.onLoadFail(-1, "爱奇艺创建qyClient 失败");
            return;
        }

        // The timeout is narrowed from long to int by a plain cast; among the loaders, only this
        // slot sets a timeout.
        qyClient.createAdNative(context).loadFullScreenAd(QyAdSlot.newQyAdSlot().codeId(config.getNetworkSpaceId()).timeout((int)config.getTimeout()).build(), new IQYNative.FullScreenAdListener() {

            @Override
            public void onFullScreenAdLoad(IQyFullScreenAd iQyFullScreenAd) {
                // A loaded ad is wrapped in TapIQYInterstitialInnerAd, which registers its
                // interaction listener in its constructor, so events are forwarded as soon as the
                // wrapper exists.
                listener.onLoadSuccess(Collections.singletonList(new TapIQYInterstitialInnerAd(iQyFullScreenAd)));
            }

            @Override
            public void onError(int code, String message) {
                listener.onLoadFail(code, message);
            }
        });
    }
}
