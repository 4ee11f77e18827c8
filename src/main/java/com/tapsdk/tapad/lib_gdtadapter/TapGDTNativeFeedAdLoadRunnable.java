/*
 * Loads GDT native feed ads and wraps each one as a TapGDTNativeFeedInnerAd for the aggregation
 * layer. loadAd fails at once with code 9999 unless TapGDTManagerHolder.initSuccess is true. It
 * then builds a NativeUnifiedAD for the configured space id and requests the configured number of
 * ads. Results and errors reach the listener only through the NativeADUnifiedListener callbacks.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TapGDTNativeFeedAdLoadRunnable extends NativeFeedAdLoadRunnable {

    /**
     * Replaced on each loadAd call, so only the latest request's instance is held.
     */
    NativeUnifiedAD ad;

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> listener) {
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
         ad = new NativeUnifiedAD(context, config.getNetworkSpaceId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                List<DirichletNativeFeedInnerAd> result = new ArrayList<>();
                // Each item is wrapped with the same request and context; an empty list still
                // reports success with an empty result.
                for (NativeUnifiedADData nativeUnifiedADData : list) {
                    result.add(new TapGDTNativeFeedInnerAd(nativeUnifiedADData, adRequest, context));
                }
                listener.onLoadSuccess(result);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own error code and message are passed through unchanged.
                listener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        LoadAdParams loadAdParams = new LoadAdParams();
        Map<String, String> devExtra = new HashMap<>();
        // A null query is sent as an empty string, so the key is always present.
        devExtra.put("query", adRequest.query == null ? "" : adRequest.query);
        loadAdParams.setDevExtra(devExtra);
        ad.loadData(config.getSpaceConfig().getAdsCount(), loadAdParams);
    }
}
