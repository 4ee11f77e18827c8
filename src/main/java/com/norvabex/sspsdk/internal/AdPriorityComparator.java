/*
 * Sorts AdData entries by ascending priority.
 */
package com.norvabex.sspsdk.internal;

import java.util.Comparator;

public final class AdPriorityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        AdData response1 = (AdData) obj;
        AdData response2 = (AdData) obj2;
        // Priorities 3 and 7 give -4, so the priority-3 entry comes first.
        return response1.priority - response2.priority;
    }
}
