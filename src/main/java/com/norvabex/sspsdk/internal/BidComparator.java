/*
 * Orders AdOrder objects by price, highest first, then by expireTime, latest first. For example,
 * orders priced 2.0 and 3.0 sort with the 3.0 order ahead.
 */
package com.norvabex.sspsdk.internal;

import java.util.Comparator;

public final class BidComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        AdOrder adOrder = (AdOrder) first;
        AdOrder adOrder2 = (AdOrder) second;
        // The arguments are swapped so that sorting is descending.
        int c = Double.compare(adOrder2.price, adOrder.price);
        if (c != 0) {
            return c;
        }
        return Long.compare(adOrder2.expireTime, adOrder.expireTime);
    }
}
