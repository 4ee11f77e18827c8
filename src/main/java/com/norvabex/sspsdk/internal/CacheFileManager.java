package com.norvabex.sspsdk.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The creative files of one kind ("image" or "video") kept in one directory, at most
 * cacheConfig.size of them: adding beyond that deletes the oldest.
 */
public final class CacheFileManager {
    public final CachedFileInfo cacheConfig;
    public final ArrayList<CupidAdsFileInfo> cacheEntries = new ArrayList<>();

    public CacheFileManager(CachedFileInfo cacheConfig) {
        this.cacheConfig = cacheConfig;
        File[] files = cacheConfig.file == null ? null : cacheConfig.file.listFiles();
        if (files != null) {
            for (File file : files) {
                cacheEntries.add(new CupidAdsFileInfo(file));
            }
        }
    }

    public void addEntry(CupidAdsFileInfo entry) {
        cacheEntries.add(entry);
    }

    /** Deletes the files of the oldest entries until at most cacheConfig.size are left. */
    public void trimCache() {
        if (cacheEntries.size() <= cacheConfig.size) {
            return;
        }
        Collections.sort(cacheEntries, new Comparator<CupidAdsFileInfo>() {
            @Override
            public int compare(CupidAdsFileInfo a, CupidAdsFileInfo b) {
                return Long.compare(new File(a.absolutePath).lastModified(), new File(b.absolutePath).lastModified());
            }
        });
        while (cacheEntries.size() > cacheConfig.size) {
            new File(cacheEntries.remove(0).absolutePath).delete();
        }
    }
}
