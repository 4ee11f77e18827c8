// Stand-in of the GDT ad network SDK (an outside ad service): an express ad that is itself a view; render puts a plain view of its size in it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.qq.e.comm.util.LoadedAd;

import java.util.Map;

import standin.PlainAdView;

public class NativeExpressADView extends FrameLayout {
    private final LoadedAd ad;
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, LoadedAd ad, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(PlainAdView.create(getContext(), ad.title, v -> listener.onADClicked(this), "Close", v -> {
            PlainAdView.removeFromParent(this);
            listener.onADClosed(this);
        }), new LayoutParams(px(size.width), px(size.height)));
        PlainAdView.whenAttached(this, () -> listener.onADExposure(this));
        listener.onRenderSuccess(this);
    }

    private int px(int dp) {
        if (dp <= 0) {
            return dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public Map<String, Object> getExtraInfo() {
        return ad.extraInfo();
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public int getECPM() {
        return ad.position.ecpm;
    }

    public void sendWinNotification(Map<String, Object> params) {
        ad.winNotification = params;
    }

    public void sendLossNotification(Map<String, Object> params) {
        ad.lossNotification = params;
    }

    public void destroy() {
        ad.destroyed = true;
        removeAllViews();
    }
}
