package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * The request's half of a full-screen load with bidding: the server's first ad (or the error)
 * joins the cached ad order in the AdLoadResultHandler, which decides once both have arrived.
 */
public final class FullScreenRequestCallback implements AdResponseListener {
    public final AdLoadResultHandler holder;

    public FullScreenRequestCallback(AdLoadResultHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        holder.response = response;
        ArrayList ads = response.ads;
        if (ads == null || ads.isEmpty()) {
            holder.errorCode = 3;
            holder.errorMsg = "no ads！";
        } else {
            holder.ad = (AdData) ads.get(0);
        }
        holder.completeLoad();
    }

    @Override
    public final void onFailure(AdSlotInfo response, int code, String message) {
        holder.response = response;
        holder.errorCode = code;
        holder.errorMsg = message;
        holder.completeLoad();
    }
}
