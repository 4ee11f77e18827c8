/*
 * Handles the two outcomes of a request for preload creatives. On success, it parses the response,
 * keeps creatives that have a url and are not already loading, drops those already in the disk
 * cache, and queues a download for each one left. The other handler removes today's entry from a
 * stored JSON map in preferences. ImageCacheManager.loadingUrls is the state shared with other
 * callers, so a url is never queued twice while it is in flight.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class ImageCacheLoader implements RetryPolicy {
    @Override // com.norvabex.sspsdk.internal.RetryPolicy
    public final void handle(String str, Span span) {
        // Parsing may give null, or a null item list; in both cases nothing is downloaded.
        ImageCacheManager manager = ImageCacheManager.getInstance();
        ItemList response = SplashAdProvider.parsePreloadCreatives(str);
        manager.getCache("image");
        if (response != null) {
            ArrayList creatives = response.items;
            if (creatives != null) {
                ArrayList list = new ArrayList();
                // skip empty urls and urls that are already being loaded
                for (CacheRecord creative : (ArrayList<CacheRecord>) creatives) {
                    if (StringUtils.isEmpty(creative.url) || manager.loadingUrls.contains(creative.url)) {
                        continue;
                    }
                    list.add(creative);
                    // The url is marked as loading as soon as it is picked, before the cache check
                    // below.
                    manager.loadingUrls.add(creative.url);
                }
                // drop creatives that are already cached
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    CacheRecord creative = (CacheRecord) iterator.next();
                    CacheFileManager bucket = manager.getCache(creative.type);
                    String url = creative.url;
                    boolean cached = false;
                    // Locked on the bucket so its entry list cannot change while it is scanned.
                    synchronized (bucket) {
                        try {
                            if (!StringUtils.isEmpty(url)) {
                                String key = ViewUtils.md5(url);
                                for (CupidAdsFileInfo entry : (ArrayList<CupidAdsFileInfo>) bucket.cacheEntries) {
                                    // An entry counts as a hit when its stored md5 equals the
                                    // url's md5, or when its path contains that md5.
                                    if (!key.equals(entry.urlMd5) && !entry.absolutePath.contains(key)) {
                                        continue;
                                    }
                                    String tag = bucket.cacheConfig.key;
                                    cached = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            String tag = bucket.cacheConfig.key;
                        }
                    }
                    if (cached) {
                        iterator.remove();
                    }
                }
                if (!list.isEmpty()) {
                    for (CacheRecord creative : (ArrayList<CacheRecord>) list) {
                        if (StringUtils.isEmpty(creative.url)) {
                            continue;
                        }
                        // The file name is the url's md5 joined with the creative's start and end
                        // times; html creatives are stored as .zip archives.
                        String fileName = ViewUtils.md5(creative.url) + "" + creative.startTime + "" + creative.endTime;
                        if ("html".equals(creative.type)) {
                            fileName = fileName + ".zip";
                        }
                        CacheEntryInfo request = new CacheEntryInfo();
                        request.fileUrl = creative.url;
                        String type = creative.type;
                        // Creatives with no type are stored under the "image" subdirectory.
                        if (StringUtils.isEmpty(type)) {
                            type = "image";
                        }
                        File dir = new File(manager.cacheDir, type);
                        // If the directory can neither be found nor created, it becomes null and
                        // the check before execute skips the download.
                        if (!dir.exists() && !dir.mkdirs()) {
                            dir = null;
                        }
                        request.localFile = dir;
                        request.fileHash = fileName;
                        request.fileSize = 3;
                        String creativeType = creative.type;
                        if (!"image".equals(creativeType) && !"html".equals(creativeType)) {
                            "video".equals(creativeType);
                        }
                        FileCacheEntry downloader = new FileCacheEntry(request);
                        TextPair listener = new TextPair(creative.url, creative.type);
                        if (!StringUtils.isEmpty(downloader.fileName) && downloader.directory != null) {
                            TaskExecutors.executor.execute(new FileDownloadTask(downloader, listener));
                        }
                    }
                }
            }
        }
    }

    @Override // com.norvabex.sspsdk.internal.RetryPolicy
    public final void handle(Span span) {
        // Does nothing when the span index is -4, and also when the "csalio" preference is empty.
        if (-4 != span.index) {
            try {
                if (!StringUtils.isEmpty(PreferencesHelper.getInstance(SdkContext.appContext).context.getSharedPreferences("", 0).getString("csalio", ""))) {
                    String spStringValue = PreferencesHelper.getInstance(SdkContext.appContext).context.getSharedPreferences("", 0).getString("csabr", "");
                    JSONObject jSONObject = new JSONObject(spStringValue);
                    AtomicInteger atomicInteger = ViewUtils.counter;
                    // The key is today's date as yyyy-MM-dd in GMT+08:00, so the day changes at
                    // that zone's midnight and not the device's.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    String format = simpleDateFormat.format(new Date());
                    // The preference is written back only when an entry was actually removed.
                    if (jSONObject.has(format)) {
                        jSONObject.remove(format);
                        jSONObject.toString();
                        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "csabr", jSONObject.toString());
                    }
                }
            } catch (Throwable th) {
                Logger.log("", "updateLocalResponse(): ", th);
            }
        }
    }
}
