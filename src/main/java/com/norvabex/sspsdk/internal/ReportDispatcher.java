/*
 * On a successful ad response, dispatches event 12 through the AdEventTracker singleton for each
 * ad; failures are ignored.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReportDispatcher implements AdResponseListener {
    @Override
    public final void onSuccess(AdSlotInfo adResponse) {
        // Any exception, such as a null ad list or an element that is not AdData, stops dispatch
        // for the remaining ads and is swallowed.
        try {
            ArrayList<AdData> ads = (ArrayList<AdData>) adResponse.ads;
            Iterator localIterator = ads.iterator();
            while (localIterator.hasNext()) {
                AdData adData = (AdData)localIterator.next();
                AdEventTracker.getInstance().dispatchAdEvent(12, adData, null);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onFailure(AdSlotInfo adResponse, int code, String message) {
    }
}
