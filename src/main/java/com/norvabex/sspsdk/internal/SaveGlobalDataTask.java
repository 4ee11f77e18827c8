/*
 * Background task that saves the ad's global data under key 1. A failure, including an Error, is
 * caught and logged.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.cupid.Cupid;

public final class SaveGlobalDataTask implements Runnable {
    public final AdData ad;

    public SaveGlobalDataTask(AdData ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        try {
            Cupid.saveGlobalData(1, ad.getGlobalData());
        } catch (Throwable t) {
            Logger.log("ssp_sdk", "saveGlobalData: ", t);
        }
    }
}
