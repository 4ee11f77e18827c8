/*
 * Loads native feed ads from the SDK for the configured space id, asking for as many as the space
 * config's ad count, and returns them to the load listener. It applies the same init and client
 * guards as the other loaders, failing with 9999 or -1. The SDK's list is wrapped ad by ad in
 * TapIQYNativeFeedInnerAd, keeping its order.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;

import java.util.ArrayList;
import java.util.List;

public class TapIQYNativeFeedAdLoadRunnable extends NativeFeedAdLoadRunnable {
    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdLoadListener<DirichletNativeFeedInnerAd> listener) {

        if (!TapIQYManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        QyClient qyClient = QySdk.getAdClient();
        if (qyClient == null) {
            listener.onLoadFail(-1, "爱奇艺创建qyClient 失败");
            return;
        }

        qyClient.createAdNative(context).loadNativeAd(QyAdSlot.newQyNativeAdSlot().codeId(config.getNetworkSpaceId()).adType(2).adCount(config.getSpaceConfig().getAdsCount()).build(),
                new IQYNative.QYNativeAdListener() {
                    @Override
                    public void onNativeAdLoad(List<IQyNativeAd> list) {
                        // A null or empty list from the SDK is reported as a failure with -1, so
                        // onLoadSuccess never receives an empty list; three SDK ads, for example,
                        // become three wrapped ads in the same order.
                        if (list == null || list.isEmpty()) {
                            listener.onLoadFail(-1, "爱奇艺返回广告为空");
                            return;
                        }
                        List<DirichletNativeFeedInnerAd> result = new ArrayList<>();
                        for (IQyNativeAd qyNativeAd : list) {
                            result.add(new TapIQYNativeFeedInnerAd(qyNativeAd));
                        }
                        listener.onLoadSuccess(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // SDK errors pass their code and message through unchanged.
                        listener.onLoadFail(code, message);
                    }
                });
    }
}
