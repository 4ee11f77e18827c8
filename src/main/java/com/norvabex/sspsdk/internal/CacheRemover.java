package com.norvabex.sspsdk.internal;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * 取出有效的全屏广告并从缓存中删除
 */
public final class CacheRemover {
    public final FullScreenCacheTask task;

    /**
     * constructor of CacheRemover
     *
     * @param task FullScreenCacheTask owns this CacheRemover
     */
    public CacheRemover(FullScreenCacheTask task) {
        this.task = task;
    }

    /**
     * remove full screen ad's cache, then complete loading and refill the cache
     */
    public void removeCurrent() {
        // The valid ad is looked up outside the cache lock; only the removal below runs under it.
        AdOrder current = task.holder.sharedStore.getValidFullScreenAd();
        if (null != current) {
            // remove full screen ad's cache
            FullScreenAdCache cache = task.holder.sharedStore;
            String key = current.sourceTag;
            synchronized (cache) {
                TreeSet orders = (TreeSet) cache.queues.get(key);
                if (null != orders) {
                    Iterator iterator = orders.iterator();
                    while (iterator.hasNext()) {
                        // Removes only the first equal order for that key. If the key is absent,
                        // loading still completes with this order.
                        if (((AdOrder) iterator.next()).equals(current)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            AdLoadResultHandler mmu = task.callback.holder;
            mmu.bidInfo = current;
            mmu.completeLoad();
        } else {
            // No cached ad: loading completes without setting bidInfo.
            task.callback.holder.completeLoad();
        }
        // Taken or found empty, the cache is refilled from the waterfall.
        task.holder.sharedStore.refill();
    }
}
