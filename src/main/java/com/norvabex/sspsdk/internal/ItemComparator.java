package com.norvabex.sspsdk.internal;

import java.util.Comparator;

/**
 * Sorts AdPriceConfig items by price from highest to lowest; Integer.compare avoids the overflow
 * that subtracting prices could cause.
 */
public final class ItemComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Integer.compare(((AdPriceConfig) obj2).price, ((AdPriceConfig) obj).price);
    }
}
