/*
 * One page of items with its page index; the list is copied and wrapped read-only, so later
 * changes to the source list do not show here.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemBatch {
    public final List items;
    public final int pageIndex;

    public ItemBatch(int pageIndex, ArrayList items) {
        this.pageIndex = pageIndex;
        this.items = Collections.unmodifiableList(new ArrayList(items));
    }
}
