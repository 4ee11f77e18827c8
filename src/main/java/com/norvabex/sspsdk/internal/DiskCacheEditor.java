/*
 * Opens the write stream for the first value of a DiskCache entry, working under the cache's lock.
 * Only the entry's current editor may write. A new entry records that value 0 was written. A
 * missing directory is recreated once before it falls back to the cache's shared null stream. The
 * file stream is wrapped in a CacheEditStream bound to this editor.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class DiskCacheEditor {
    public final DiskCacheEntry entry;
    public final DiskCache diskCache;
    public final boolean[] written;
    public boolean committed;

    public DiskCacheEditor(DiskCache cache, DiskCacheEntry cacheEntry) {
        this.diskCache = cache;
        this.entry = cacheEntry;
        // The written flags exist only for entries that are not yet readable, one per value, so
        // newOutputStream checks readable before touching them.
        this.written = cacheEntry.readable ? null : new boolean[cache.valueCount];
    }

    public final OutputStream newOutputStream() {
        // Index 0 is only valid when the cache keeps at least one value per entry.
        if (this.diskCache.valueCount <= 0) {
            throw new IllegalArgumentException("Expected index " + 0 + " to be greater than 0 and less than the maximum value count " + "of " + this.diskCache.valueCount);
        }
        synchronized (this.diskCache) {
            // An editor that is no longer the entry's current editor may not open a stream.
            if (this.entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!this.entry.readable) {
                this.written[0] = true;
            }
            File dirtyFile = this.entry.getDirtyFile(0);
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(dirtyFile);
            } catch (FileNotFoundException e) {
                // The first failure may come from a deleted cache directory, so the directory is
                // recreated and the open is tried once more.
                this.diskCache.directory.mkdirs();
                try {
                    fileOutputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException retryException) {
                    // A second failure returns DiskCache.NULL_OUTPUT_STREAM instead of throwing.
                    return DiskCache.NULL_OUTPUT_STREAM;
                }
            }
            return new CacheEditStream(this, fileOutputStream);
        }
    }
}
