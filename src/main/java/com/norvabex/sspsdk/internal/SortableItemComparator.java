/*
 * Compares ItemBatch objects by subtracting their pageIndex values; for example, 2 against 5 gives
 * -3, so the first sorts earlier.
 */
package com.norvabex.sspsdk.internal;

import java.util.Comparator;

/**
 * ItemBatch 比较器，按 pageIndex 从小到大排列
 */
public final class SortableItemComparator implements Comparator {

    @Override
    public final int compare(Object itemBatch1, Object itemBatch2) {
        return ((ItemBatch) itemBatch1).pageIndex - ((ItemBatch) itemBatch2).pageIndex;
    }
}
