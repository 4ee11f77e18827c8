/*
 * Loads a remote image through the disk cache on a worker thread, and merges requests for the same
 * key that overlap in time. Each task adds its target to the cache's shared entries map under the
 * cache lock. Only the task that created the list for that key does the work: it reads from disk,
 * and on a miss it downloads and then reads again. It then takes the list and gives the one result
 * to each waiting target whose view still shows that URL. The result goes as a bitmap, as bytes to
 * decode, or as failure (0).
 */
package com.norvabex.sspsdk.component.imageview2;

import com.norvabex.sspsdk.internal.BoolHolder;
import com.norvabex.sspsdk.internal.ImageDiskCache;
import com.norvabex.sspsdk.internal.ImageResult;
import com.norvabex.sspsdk.internal.ImageTarget;
import com.norvabex.sspsdk.internal.Logger;

import java.util.ArrayList;
import java.util.List;

public final class CacheLoadTask implements Runnable {
    public final ImageDiskCache cache;
    public final String key;
    public final ImageTarget request;
    public final String url;

    public CacheLoadTask(ImageDiskCache cache, String key, ImageTarget request, String url, long startTimeMs) {
        this.cache = cache;
        this.key = key;
        this.request = request;
        this.url = url;
    }

    @Override
    public final void run() {
        boolean isFirst;
        // The check and the add happen under one lock, so only one task creates the list for an
        // absent key. Any later task for that key just appends its target and returns.
        synchronized (this.cache.lock) {
            List list = (List) this.cache.entries.get(this.key);
            if (list == null) {
                list = new ArrayList(2);
                this.cache.entries.put(this.key, list);
                isFirst = true;
            } else {
                isFirst = false;
            }
            list.add(this.request);
        }
        if (isFirst) {
            ImageResult result = null;
            // Any exception leaves the result null, so every waiting target is told of failure
            // rather than left pending.
            try {
                result = ImageDiskCache.loadFromDisk(this.cache, this.key, this.url);
                if (result == null) {
                    BoolHolder dl = ImageDiskCache.downloadToDisk(this.cache, this.url, this.key);
                    if (dl != null && dl.flag) {
                        result = ImageDiskCache.loadFromDisk(this.cache, this.key, this.url);
                    }
                }
            } catch (Throwable t) {
                Logger.error("ssp_ImageView2", "loadClassified failed: " + this.url, t);
            }
            List list;
            // Removing the list under the lock closes the batch. A request that arrives after this
            // starts a new list and its own load.
            synchronized (this.cache.lock) {
                list = (List) this.cache.entries.remove(this.key);
            }
            if (list != null) {
                for (ImageTarget obj : (List<ImageTarget>) list) {
                    // Errors while serving one target are swallowed so the rest of the batch is
                    // still served.
                    try {
                        // If the result carries both, the decoded bitmap is used before the raw
                        // bytes.
                        if (result != null && result.bitmap != null) {
                            if (!obj.url.equals(obj.view.currentSource)) {
                                continue;
                            } else {
                                obj.view.showBitmap(result.bitmap, obj.url);
                            }
                            continue;
                        }
                        if (result != null && result.bytes != null) {
                            if (!obj.url.equals(obj.view.currentSource)) {
                                continue;
                            } else {
                                QYImageView2.decodeBytes(obj.view, result.bytes, obj.url);
                            }
                            continue;
                        } else {
                            if (!obj.url.equals(obj.view.currentSource)) {
                                continue;
                            } else {
                                QYImageView2.notifyResult(obj.view, 0);
                            }
                            continue;
                        }
                    } catch (Throwable ignore) {}
                }
            }
        }
    }
}
