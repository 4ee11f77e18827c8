/*
 * Turns a slot response into fields on AdLoadResultHandler and then calls completeLoad once every
 * field is set. Bidding is on when dasdk is 0. An empty ad list gives error 3. An ad with an empty
 * renderType gives error 4, but that ad is still handed on.
 */
package com.norvabex.sspsdk.internal;

public final class FullScreenLoadCallback implements AdResponseListener {
    public final AdLoadResultHandler handler;

    public FullScreenLoadCallback(AdLoadResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        handler.bidding = response.dasdk == 0;
        handler.response = response;

        AdData ad = null;
        if (response.ads == null || response.ads.isEmpty()) {
            handler.errorCode = 3;
            handler.errorMsg = "no ads！";
        } else {
            // Only the first ad in the list is used.
            ad = (AdData) response.ads.get(0);

            if (StringUtils.isEmpty(ad.renderType)) {
                handler.errorCode = 4;
                handler.errorMsg = "empty url or empty renderType.";
            }
        }
        handler.requestId = response.config.requestId;
        handler.ad = ad;
        handler.completeLoad();
    }

    @Override
    public final void onFailure(AdSlotInfo response, int code, String message) {
        handler.errorCode = code;
        handler.errorMsg = message;

        // Bidding defaults to false when there is no response to read it from.
        handler.bidding = false;
        if (response != null) {
            handler.response = response;
            handler.bidding = response.dasdk == 0;
            handler.requestId = response.config.requestId;
        }
        handler.completeLoad();
    }

}
