/*
 * Caches loaded full-screen ad orders in per-key sets ordered by BidComparator, and refills them
 * from the configured waterfall. refill reads the batch list under the config's lock, then works
 * on the shared executor: it submits every load in a batch at once, waits for them in list order,
 * and stops at the first order that arrives, which goes into the cache through add.
 * getValidFullScreenAd serves only the "fullscreen" key, discarding stale entries as it scans. The
 * synchronized methods add and getValidFullScreenAd share this object's lock.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class FullScreenAdCache {

    /**
     * Each set is created on first add for its key and ordered by BidComparator, so iteration runs
     * in bid order.
     */
    public final HashMap<String, TreeSet<AdOrder>> queues;

    public FullScreenAdCache() {
        this.queues = new HashMap<>();
    }

    public synchronized void add(final String cacheKey, final AdOrder adOrder) {
        TreeSet<AdOrder> set = queues.get(cacheKey);
        if (set == null) {
            // A TreeSet ignores an order that the comparator ranks equal to one already present,
            // so such a duplicate is not cached twice.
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

        // Entries are checked in comparator order; each invalid or expired one is removed on the
        // way, and the first good one is returned without being removed, so it can be served
        // again.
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

    /**
     * Refills the cache from the waterfall's "fullscreen" union codes, off the caller's thread: the
     * batches by priority, each batch's codes loaded together and taken by price; the first order
     * that loaded is cached.
     */
    public void refill() {
        final ArrayList batches;
        AdConfigManager config = AdConfigManager.getInstance();
        synchronized (config) {
            // Only the list reference is read under the config lock; the batches are walked later
            // on the executor thread without it.
            batches = config.configMap == null ? null : (ArrayList) config.configMap.get("fullscreen");
        }
        if (batches == null) {
            return;
        }
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Object batch : batches) {
                    List items = ((ItemBatch) batch).items;
                    ArrayList<Future> loads = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        loads.add(TaskExecutors.executor.executor.submit(
                                new TemplateLoadTask(new TemplateAdLoader(i, items.size()), (AdPriceConfig) items.get(i))));
                    }
                    // Each future waits retryCount plus 1000 ms, so a retryCount of 500 allows
                    // 1500 ms; a timeout or load failure is logged and the next code in the batch
                    // is tried.
                    for (int i = 0; i < loads.size(); i++) {
                        AdOrder order = null;
                        try {
                            // A load waits at most its retryCount; one still queued is given up.
                            order = (AdOrder) loads.get(i).get(((AdPriceConfig) items.get(i)).retryCount + 1000L, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            Logger.error("ssp_water_fs", "replenish:", e);
                        }
                        if (order != null) {
                            add(order.sourceTag, order);
                            // Returning here ends the whole task, so later batches are not loaded
                            // once any order has been cached.
                            return;
                        }
                    }
                }
            }
        });
    }
}
