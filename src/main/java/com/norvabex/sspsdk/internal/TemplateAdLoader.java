/*
 * Loads waterfall template ads through the union client and records the outcome of each load. The
 * loadWaterfallAd method blocks its caller until the listener fills the result list or the wait
 * ends, whichever comes first. The reportResult method formats a load outcome and records it as
 * error event 52.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;

import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 拉取模板广告，并上报拉取结果。
 */
public final class TemplateAdLoader {
    public int lastError = -1;
    public final int slotIndex, maxCount;

    public TemplateAdLoader(int slotIndex, int maxCount) {
        this.slotIndex = slotIndex;
        this.maxCount = maxCount;
    }

    /**
     * The value of second.retryCount is used as the wait in milliseconds. If nothing arrives in
     * time, the method returns null.
     */
    public static AdOrder loadWaterfallAd(TemplateAdLoader loader, AdPriceConfig second) {
        CountDownLatch latch = new CountDownLatch(1);
        ArrayList dst = new ArrayList<>(1);
        try {
            final long s = System.currentTimeMillis();
            Activity activity = null;
            Reference aRef = SdkContext.activityRef;
            // A live activity is preferred when building the client; otherwise the application
            // context is used.
            if (aRef != null) activity = (Activity) aRef.get();

            QiClient qiClient = activity != null
                    ? QiClientFactory.getQiClient(second.quota, activity)
                    : QiClientFactory.getQiClient(second.quota, SdkContext.appContext);

            QiSlot.Builder slotBuilder = new QiSlot.Builder()
                    .codeId(second.codeId)
                    .count(1)
                    .adType(6);

            // The listener gets the latch, the start time and the result list, so it can fill the
            // list and release the wait.
            qiClient.loadTemplateAd(slotBuilder.build(), new WaterfallFullScreenAdListener(loader, second, latch, s, dst));
            // Any Throwable, including an interrupt during this wait, falls through to return
            // whatever is already in the list.
            latch.await(second.retryCount, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            // 忽略，返回已拿到的结果
        }
        return dst.isEmpty() ? null : (AdOrder) dst.get(0);
    }

    public static void reportResult(TemplateAdLoader loader, AdPriceConfig second, long timestamp, String msg, int errCode, boolean success) {
        // On success the error part is empty; otherwise it reads "errCode:3;errMsg:" followed by
        // the URL-encoded message.
        String errorInfo = success ? "" : "errCode:" + errCode + ";errMsg:" + ViewUtils.urlEncode(msg);
        // A success with code c1, type 2, priority 1, price 100 and time 350 gives
        // "codeId:c1;adnType:2;priority:1;price:100;time:350;s:1;".
        String preErrorInfo = "codeId:" + second.codeId +
                ";adnType:" + second.quota +
                ";priority:" + second.type +
                ";price:" + second.price +
                ";time:" + timestamp +
                (success ? ";s:1" : ";s:0") +
                ";";
        PingbackReporter.getInstance().recordErrorEvent(52, null,
                "", errorInfo, preErrorInfo);
    }

}
