package com.tapsdk.tapad.lib_gdtadapter.utils;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the GDT adapter: the app id the GDT SDK already holds, and the bid notices its ads
 * take after an auction.
 */
public abstract class Utils {
    public static final String WIN_PRICE = "win_price";
    public static final String SECOND_PRICE = "second_price";
    public static final String LOSS_REASON = "loss_reason";
    public static final String WINNER_MEDIA_ID = "winner_media_id";

    /**
     * The app id the GDT SDK was initialised with before, or null when it never was.
     */
    public static String getOldAppId() {
        return GDTAdSdk.getAppId();
    }

    /**
     * The win notice: this ad's price and the highest price that lost to it.
     */
    public static Map<String, Object> getWinMap(long winPrice, long secondPrice) {
        Map<String, Object> map = new HashMap<>();
        map.put(WIN_PRICE, winPrice);
        map.put(SECOND_PRICE, secondPrice);
        return map;
    }

    /**
     * The loss notice: the winner's price, why this ad lost and who won.
     */
    public static Map<String, Object> getLossMap(long winnerPrice, String lossReason, String winnerMediaId) {
        Map<String, Object> map = new HashMap<>();
        map.put(WIN_PRICE, winnerPrice);
        map.put(LOSS_REASON, lossReason);
        map.put(WINNER_MEDIA_ID, winnerMediaId);
        return map;
    }
}
