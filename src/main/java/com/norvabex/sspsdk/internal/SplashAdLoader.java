package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 闪屏广告请求回调，负责把请求结果分发给 SplashAdListener。
 */
public final class SplashAdLoader implements AdResponseListener {
    /**
     * The listener, adSlot and finished flag are shared by all result paths: dispatchResult, the
     * timeout (PostOnceRunnable) and the success callback (InteractionCallback). Whichever sets
     * finished first is the only one that reaches the listener; onSuccess itself never sets it.
     */
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final PostOnceRunnable timeoutTask = new PostOnceRunnable(this);
    public QyAdSlot adSlot;
    public IQYNative.SplashAdListener splashListener;

    public SplashAdLoader(Context appCtx) {
        this.context = appCtx;
    }

    /**
     * 请求成功回调：有广告时交给 SplashCreativeSetup 处理，否则以错误码 3 结束。
     */
    @Override
    public final void onSuccess(AdSlotInfo slotInfo) {
        // Without a registered listener the response is dropped and finished stays false.
        IQYNative.SplashAdListener listener = this.splashListener;
        if (listener != null) {
            try {
                ArrayList creativeList = slotInfo.ads;
                if (creativeList != null && !creativeList.isEmpty()) {
                    creativeList.size();
                    // A non-empty ad list goes to SplashCreativeSetup, and this method returns
                    // without calling dispatchResult.
                    AdConstants.DEFAULT_INSTANCE.post(new SplashCreativeSetup(this, creativeList));
                    return;
                }
                // A null or empty ad list finishes with code 3.
                dispatchResult(3);
            } catch (Exception e) {
                Logger.error("ssp_splash", "onSuccess: ", e);
                // Any exception while handling the list finishes with code 2.
                dispatchResult(2);
            }
        }
    }

    @Override
    public final void onFailure(AdSlotInfo slotInfo, int code, String message) {
        IQYNative.SplashAdListener listener = this.splashListener;
        if (listener != null) {
            dispatchResult(code);
        }
    }

    /**
     * 只处理第一次结果：向主线程投递 SplashErrorTask，支持预请求时再预加载。
     */
    public final void dispatchResult(int code) {
        // compareAndSet lets only the first result through. Later success or failure calls are
        // ignored.
        if (splashListener != null && finished.compareAndSet(false, true)) {
            mainHandler.post(new SplashErrorTask(this, code));
            // adSlot must be set before any result arrives. The preload runs after the result task
            // is posted.
            if (adSlot.isSupportPreRequest()) {
                SplashAdProvider.preloadCreative(adSlot, 0);
            }
        }
    }

}
