/*
 * Loads one splash ad from the norvabex SDK and returns it wrapped as TapIQYSplashInnerAd in a
 * single-element list. Like the rewarded loader, it fails with -1 when the init flag is unset or
 * no client exists. The slot takes its preload flag, space id and timeout from the inherited
 * config, and a timeout or error callback becomes onLoadFail.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;

import java.util.Collections;

public class TapIQYSplashAdLoadRunnable extends SplashAdLoadRunnable {
    @Override
    protected void loadAd(Context context, DirichletAdRequest dirichletAdRequest, IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        if(!TapIQYManagerHolder.initSuccess.get()) {
            listener.onLoadFail(-1,"请初始化sdk");
            return;
        }
        QyClient adClient = QySdk.getAdClient();
        if (adClient == null) {
            listener.onLoadFail(-1,"爱奇艺创建qyClient 失败");
            return;
        }
        // The config timeout is cast from long to int for the slot. The same configured value is
        // quoted in the timeout failure message.
        adClient.createAdNative(context).loadSplashAd(
                QyAdSlot.newQySplashAdSlot()
                        .supportPreRequest(config.getSpaceConfig().isPreLoad())
                        .codeId(config.getNetworkSpaceId())
                        .timeout((int) config.getTimeout())
                        .build(),
                new IQYNative.SplashAdListener() {
                    @Override
                    public void onTimeout() {
                        // A timeout has no SDK code, so -1 is used and the configured timeout is
                        // appended to the message.
                        listener.onLoadFail(-1,"开屏请求超时：" + config.getTimeout());
                    }

                    @Override
                    public void onSplashAdLoad(IQySplash iQySplash) {
                        listener.onLoadSuccess(Collections.singletonList(new TapIQYSplashInnerAd(iQySplash)));
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onLoadFail(code,message);
                    }
                }
        );
    }
}
