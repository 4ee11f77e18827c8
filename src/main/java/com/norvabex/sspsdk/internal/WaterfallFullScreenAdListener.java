/*
 * Handles the outcome of loading one code in a waterfall. On success it parses the first ad's
 * creative JSON and appends an AdOrder to the results list. Every outcome sends a pingback through
 * TemplateAdLoader.reportResult and counts the latch down once, so whoever waits on the latch can
 * proceed.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAdnAd;
import com.norvabex.unionsdk.QiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class WaterfallFullScreenAdListener implements QiClient.AdListener {
    public final CountDownLatch latch;
    public final TemplateAdLoader loader;
    public final AdPriceConfig slot;
    public final ArrayList results;
    public final long startTime;

    public WaterfallFullScreenAdListener(TemplateAdLoader loader, AdPriceConfig slot, CountDownLatch latchNonNull,
                                  long startTime, ArrayList results) {
        this.loader = loader;
        this.slot = slot;
        this.latch = latchNonNull;
        this.startTime = startTime;
        this.results = results;
    }

    @Override
    public final void onAdLoad(List ads) {
        final long endTime = System.currentTimeMillis();
        try {
            // An empty or null list, or a creative that is not valid JSON, throws here and becomes
            // onError(-999), which does the count-down; returning keeps the latch from being
            // counted down twice.
            QiAdnAd ad = (QiAdnAd) ads.get(0);
            JSONObject creative = new JSONObject(ad.getCreativeString());
            this.results.add(new AdOrder(this.slot, ad, creative, endTime));
        } catch (Exception e) {
            Logger.error("ssp_water_fs", "loadCodeId() error.", e);
            onError(-999, e.toString());
            return;
        }
        final String codeId = this.slot.codeId;
        TemplateAdLoader.reportResult(this.loader, this.slot, endTime - this.startTime, "", 0, true);
        this.latch.countDown();
    }

    @Override
    public final void onError(int errorCode, String message) {
        final long endTime = System.currentTimeMillis();
        final String codeId = this.slot.codeId;
        // Counted down before the pingback, so a waiting thread may resume before the failure is
        // reported.
        this.latch.countDown();
        TemplateAdLoader.reportResult(this.loader, this.slot, endTime - this.startTime,
                message, errorCode, false);
    }
}
