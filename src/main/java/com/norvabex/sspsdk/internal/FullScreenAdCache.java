package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public final class FullScreenAdCache {

    public final HashMap<String, TreeSet<AdOrder>> queues;

    public FullScreenAdCache() {
        this.queues = new HashMap<>();
    }

    public synchronized void add(final String cacheKey, final AdOrder adOrder) {
        TreeSet<AdOrder> set = queues.get(cacheKey);
        if (set == null) {
            set = new TreeSet<>(new BidComparator());
            queues.put(cacheKey, set);
        }
        set.add(adOrder);
    }

    public synchronized AdOrder getValidFullScreenAd() {
        final long now = System.currentTimeMillis();
        TreeSet<AdOrder> queue = queues.get("fullscreen");
        if (queue == null) {
            return null;
        }

        for (Iterator<AdOrder> it = queue.iterator(); it.hasNext(); ) {
            AdOrder tmp = it.next();
            if (tmp.adAd.isValid()
                    && tmp.expireTime > now) {
                return tmp;
            } else {
                it.remove();
            }
        }

        return null;
    }
}
