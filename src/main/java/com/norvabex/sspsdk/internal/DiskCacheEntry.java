/*
 * Describes one key of a DiskCache on disk. lengths has one slot per cache value, sized from the
 * cache's valueCount. The two file helpers build the committed name and the .tmp name for value i
 * inside the cache directory; for key "abc" and i 0 these are "abc.0" and "abc.0.tmp".
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

public final class DiskCacheEntry {
    public final long[] lengths;
    public final DiskCache cache;
    public final String key;
    public boolean readable;
    public DiskCacheEditor currentEditor;

    public DiskCacheEntry(DiskCache diskLruCache, String str) {
        this.cache = diskLruCache;
        this.key = str;
        this.lengths = new long[diskLruCache.valueCount];
    }

    public final File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    public final File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
