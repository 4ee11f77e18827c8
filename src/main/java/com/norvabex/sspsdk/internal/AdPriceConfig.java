/*
 * Holds one pricing entry read from a JSON object: the constructor keeps the caller's type, copies
 * price and codeId, and falls back to 0 for missing numbers, while extra and retryCount stay
 * mutable and unset for later callers.
 */
package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

public final class AdPriceConfig {

    public final int type;
    public final int price;
    public final int quota;
    public final String codeId;
    public final int periodMillis; //周期时长（毫秒）
    public String extra;
    public int retryCount;

    public AdPriceConfig(int type, final JSONObject priceInfo) {
        this.type = type;
        this.price = priceInfo.optInt("price", 0);
        this.quota = priceInfo.optInt("", 0);
        // A missing period defaults to 3600000 ms, which is one hour.
        this.periodMillis = priceInfo.optInt("period", 3600000);
        this.codeId = priceInfo.optString("codeId");
    }
}
