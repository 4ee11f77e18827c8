/*
 * Background job that trims the disk cache. Once at least 1000 operations have been counted and
 * they also outnumber the entries, it rebuilds the journal and resets the counter.
 */
package com.norvabex.sspsdk.internal;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the disk cache and rebuilds its journal once enough operations have piled up.
 */
public final class CacheCleanCallable implements Callable {

    public final DiskCache diskCache;

    public CacheCleanCallable(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    @Override
    public final Object call() throws IOException {
        // Locks the DiskCache itself, so trimming and rebuilding do not interleave with other code
        // synchronized on it.
        synchronized (diskCache) {
            // A null journal skips all work.
            if (diskCache.journal != null) {
                diskCache.trim();
                if (diskCache.operationCount >= 1000
                        && diskCache.operationCount >= diskCache.entries.size()) {
                    diskCache.rebuild();
                    diskCache.operationCount = 0;
                }
            }
        }
        return null;
    }
}
