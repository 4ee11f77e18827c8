package com.tapsdk.tapad;

/**
 * How an ad code is priced: RTB uses the network's bid, WATERFALL the configured price.
 */
public enum BidType {
    RTB(1),
    WATERFALL(2);

    public final int value;

    BidType(int value) {
        this.value = value;
    }
}
