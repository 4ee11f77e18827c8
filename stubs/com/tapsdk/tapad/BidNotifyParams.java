// Stand-in of the AD_TAP ad network SDK (an outside ad service): builds the win / loss notice that its ads' send*Notification take.
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

public final class BidNotifyParams {
    public static final String WIN_PRICE = "win_price";
    public static final String SECOND_PRICE = "second_price";
    public static final String LOSS_REASON = "loss_reason";

    private BidNotifyParams() {
    }

    public static Map<String, Object> winParams(long winPrice, long secondPrice) {
        Map<String, Object> params = new HashMap<>();
        params.put(WIN_PRICE, winPrice);
        params.put(SECOND_PRICE, secondPrice);
        return params;
    }

    public static Map<String, Object> lossParams(long winPrice, String lossReason) {
        Map<String, Object> params = new HashMap<>();
        params.put(WIN_PRICE, winPrice);
        params.put(LOSS_REASON, lossReason);
        return params;
    }
}
