// Stand-in of the GDT ad network SDK (an outside ad service): loads self-rendered ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.LoadedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        loadData(count, null);
    }

    public void loadData(final int count, LoadAdParams params) {
        LoadedAd.load(posId, listener::onNoAD, position -> {
            int n = Math.max(1, count);
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                ads.add(new NativeUnifiedADData(new LoadedAd(position, LoadedAd.titleOf(position, n, i))));
            }
            listener.onADLoaded(ads);
        });
    }
}
