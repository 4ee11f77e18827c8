/*
 * Process-wide cache holder: it keeps a Bitmap memory cache, an optional disk cache and, per key,
 * a CacheFileManager of cached files under the app's files directory. addFile, removeFile and
 * findPath each fetch the key's manager through getCache and lock on that manager while they walk
 * or change its cacheEntries. Exceptions in those walks are swallowed, so a failure shows only as
 * a missing entry or a null path.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Per-key file caches under files/.issp_splash. "image" uses capacity 14. Every other key uses the
 * "video" directory with capacity 7. Bitmaps are also kept in a memory cache and a disk cache.
 */
public final class ImageCacheManager {
  public static volatile ImageCacheManager instance;
  public final File cacheDir;
  public HashMap caches;
  public final ArrayList pendingFiles = new ArrayList();
  public final BitmapLruCache memoryCache;
  public final DiskCache diskCache;
  /** The URLs of creatives being downloaded by the preload, so none is fetched twice. */
  public final java.util.Set loadingUrls = java.util.Collections.synchronizedSet(new java.util.HashSet());

  public ImageCacheManager() {
    this(SdkContext.appContext);
  }

  public ImageCacheManager(Context context) {
    cacheDir = new File(context.getFilesDir(), ".issp_splash");
    // Example: a maxMemory of 512 MB exceeds 128 MB, so a sixteenth, 32 MB, is taken and then
    // capped to 8 MB; 96 MB gives a thirty-second, 3 MB.
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
    memoryCacheSize = memoryCacheSize > 134217728 ? memoryCacheSize >> 4 : memoryCacheSize >> 5;
    memoryCacheSize = Math.min(memoryCacheSize, 8 * 1024 * 1024);
    memoryCache = new BitmapLruCache(memoryCacheSize);
    DiskCache diskCache;
    // If the disk cache cannot be opened, the diskCache field stays null and only the memory cache
    // and file managers are available.
    try {
      diskCache = DiskCache.open(SdkCacheDirs.getImageCacheDir(context));
    } catch (Throwable throwable) {
      Logger.log("ssp_icp", "open disk cache failed", throwable);
      diskCache = null;
    }
    this.diskCache = diskCache;
  }

  /**
   * Double-checked locking on the volatile field creates a single instance; whichever getInstance
   * overload runs first fixes the context, and a later context argument is ignored.
   */
  public static ImageCacheManager getInstance() {
    if (instance == null) {
      synchronized (ImageCacheManager.class) {
        if (instance == null) {
          instance = new ImageCacheManager();
        }
      }
    }
    return instance;
  }

  public static ImageCacheManager getInstance(Context context) {
    if (instance == null) {
      synchronized (ImageCacheManager.class) {
        if (instance == null) {
          instance = new ImageCacheManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Reads only the memory cache and returns null on a miss.
   */
  public final Bitmap getBitmap(String url) {
    return (Bitmap) memoryCache.get(url);
  }

  public final void addFile(File file, String key) {
    CacheFileManager cache = getCache(key);
    // Locking the per-key manager lets different keys proceed in parallel while calls on the same
    // key run one at a time.
    synchronized (cache) {
      try {
        // A file already listed under the same absolute path is not added again, so repeated calls
        // do not duplicate entries.
        Iterator iterator = cache.cacheEntries.iterator();

        while (iterator.hasNext()) {
          CupidAdsFileInfo entry = (CupidAdsFileInfo) iterator.next();
          if (entry.absolutePath.equals(file.getAbsolutePath())) {
            return;
          }
        }
      } catch (Exception e) {
      }
      try {
        // Exceptions while adding or trimming are swallowed.
        cache.addEntry(new CupidAdsFileInfo(file));
        cache.trimCache();
      } catch (Exception e) {
      }
    }
  }

  public final void removeFile(File file, String key) {
    CacheFileManager cache = getCache(key);
    synchronized (cache) {
      try {
        Iterator iterator = cache.cacheEntries.iterator();

        while (true) {
          // Scanning continues after a match, so every entry with the same path is removed, not
          // only the first.
          while (iterator.hasNext()) {
            CupidAdsFileInfo entry = (CupidAdsFileInfo) iterator.next();
            if (entry.absolutePath.equals(file.getAbsolutePath())) {
              iterator.remove();
            }
          }
          return;
        }
      } catch (Exception e) {
      }
    }
  }

  public final String findPath(String url, String key) {
    CacheFileManager cache = getCache(key);
    synchronized (cache) {
      try {
        // Matches either the stored MD5 of the URL or any path containing that MD5 and returns the
        // first hit in list order; null when nothing matches or the scan throws.
        String urlMd5 = ViewUtils.md5(url);

        for (Iterator iterator = cache.cacheEntries.iterator();
            iterator.hasNext();
            iterator = iterator) {
          CupidAdsFileInfo entry = (CupidAdsFileInfo) iterator.next();
          if (entry.urlMd5.equals(urlMd5) || entry.absolutePath.contains(urlMd5)) {
            return entry.absolutePath;
          }
        }
      } catch (Exception e) {
      }

      return null;
    }
  }

  /**
   * Synchronized on this instance, so concurrent first requests for a key get the same manager.
   * Every key other than "image" gets its own manager over the shared video directory.
   */
  public final synchronized CacheFileManager getCache(String key) {
    if (caches == null) {
      caches = new HashMap();
    }

    CacheFileManager cacheFileManager = (CacheFileManager) caches.get(key);
    if (cacheFileManager == null) {
      CachedFileInfo info = new CachedFileInfo();
      info.key = key;
      if ("image".equals(key)) {
        info.file = new File(cacheDir, "image");
        info.size = 14;
      } else {
        info.file = new File(cacheDir, "video");
        info.size = 7;
      }
      CacheFileManager manager = new CacheFileManager(info);
      caches.put(key, manager);
      return manager;
    }

    return cacheFileManager;
  }
}
