// Stand-in of the GDT ad network SDK (an outside ad service): loads express (SDK-rendered) ads of the asked size.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.LoadedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onNoAD(AdError adError);

        void onADLeftApplication(NativeExpressADView adView);
    }

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    volatile VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD(final int count) {
        LoadedAd.load(posId, listener::onNoAD, position -> {
            int n = Math.max(1, count);
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                views.add(new NativeExpressADView(context, new LoadedAd(position, LoadedAd.titleOf(position, n, i)), size, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
