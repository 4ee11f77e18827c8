/*
 * Base for native ad request callbacks: it keeps the context, slot and listener, and implements
 * only failure reporting, leaving the rest of AdResponseListener to subclasses.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

/**
 * 原生广告请求回调基类。
 */
public abstract class BaseAdRequest implements AdResponseListener {

    public final Context context;
    public final QyAdSlot adSlot;
    public final IQYNative.QYNativeAdListener nativeListener;

    /**
     * Bound to the main looper, so listener notifications run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseAdRequest(Context context, QyAdSlot qyAdSlot, IQYNative.QYNativeAdListener iqyNativeAdListener) {
        this.context = context;
        this.nativeListener = iqyNativeAdListener;
        this.adSlot = qyAdSlot;
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onFailure(AdSlotInfo adSlotInfo, int code, String msg) {
        // Failures are dropped when no listener was given, and adSlotInfo is not used.
        if (nativeListener != null) {
            mainHandler.post(new ErrorNotifyTask(this, code, msg));
        }
    }
}
