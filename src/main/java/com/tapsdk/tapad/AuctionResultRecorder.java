package com.tapsdk.tapad;

import com.tapsdk.tapad.group.ads.DirichletAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each ad's auction result (won or lost, with its prices) once the auction is over.
 */
public final class AuctionResultRecorder {
    public static final int EVENT_AUCTION_RESULT = 72;
    private static final AuctionResultRecorder INSTANCE = new AuctionResultRecorder();

    public static AuctionResultRecorder getInstance() {
        return INSTANCE;
    }

    public void record(DirichletAd<?, ?> ad, BidRequest request) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_request_id", request.requestId);
        params.put("ad_track_id", ad.getTrackId());
        params.put("is_win", ad.isWin());
        params.put("price", ad.getPrice());
        params.put("second_price", ad.getSecondPrice());
        params.put("win_price", ad.getWinPrice());
        AdSdkManager.getInstance().report(EVENT_AUCTION_RESULT, params);
    }
}
