/*
 * Callable that returns TemplateAdLoader.loadWaterfallAd's result for the stored loader and price
 * config, or null after logging when it throws an Exception, so callers get null instead of that
 * exception.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.Callable;

public final class TemplateLoadTask implements Callable {
    public final TemplateAdLoader loader;
    public final AdPriceConfig priceConfig;

    public TemplateLoadTask (TemplateAdLoader templateAdLoader, AdPriceConfig adPriceConfig) {
        this.loader = templateAdLoader;
        this.priceConfig = adPriceConfig;
    }

    @Override
    public final Object call() {
        try {
            return TemplateAdLoader.loadWaterfallAd(loader, priceConfig);
        } catch (Exception e) {
            Logger.error("ssp_water_fs", "replenish submit:", e);
        }
        return null;
    }
}
