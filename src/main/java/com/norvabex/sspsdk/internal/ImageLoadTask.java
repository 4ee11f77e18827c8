/*
 * Loads a bitmap for a URL, trying the memory cache, then the disk cache, then up to two
 * downloads. The MD5 of the URL is the key for both caches. A disk hit is copied into memory, and
 * a download is stored in both caches as its raw bytes. Each return path calls the callback once,
 * with null when every source fails.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 图片加载任务
 * <li>
 * 依次从内存缓存、磁盘缓存中获取，均未命中时根据 url 进行网络请求下载，最多请求两次
 * <li>
 * 将图片缓存到内存
 * <li>
 * 以 md(url) 为 key，将下载的原始图片流 byte[] 缓存在本地磁盘
 */
public final class ImageLoadTask implements Runnable {
    public final ImageCache loader;
    public final String url;
    public final ImageCallback callback;
    public final int width;
    public final int height;

    public ImageLoadTask(ImageCache loader, String url, ImageCallback callback, int w, int h) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        width = w;
        height = h;
    }

    @Override
    public void run() {
        String key = ViewUtils.md5(url);
        // 尝试从内存缓存中拿
        Bitmap bitmap = loader.cacheManager.getBitmap(key);
        if (null != bitmap) {
            callback.onLoaded(bitmap);
            return;
        }
        // 尝试从磁盘缓存中拿
        try {
            DiskCache diskCache = loader.cacheManager.diskCache;
            if (null != diskCache) {
                StreamCloser snapshot = diskCache.get(key);
                if (null != snapshot) {
                    // Decode failures here are logged and fall through to the network.
                    bitmap = ImageCache.decodeSafely(null, snapshot.streams[0], width, height);
                    if (null != bitmap) {
                        loader.putBitmap(key, bitmap);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("ssp_ImageLoad", key, e);
            bitmap = null;
        }
        if (null != bitmap) {
            callback.onLoaded(bitmap);
            return;
        }
        // 进行多次请求，如果请求成功，直接跳出
        byte[] bytes = null;
        for (int i = 1; i <= 2; i++) {
            // The read timeout grows per attempt: 5000 ms first, then 10000 ms. The loop stops at
            // the first non-null result.
            bytes = downloadImageBytes(i * 5000);
            if (null != bytes) {
                break;
            }
        }
        if (null != bytes) {
            try {
                bitmap = ImageCache.decodeSafely(bytes, null, width, height);
                if (null != bitmap) {
                    // Bytes reach the disk cache only if they decoded, so an undecodable response
                    // is never cached.
                    loader.putBitmap(key, bitmap);
                    // 将原始图片流 byte[] 缓存
                    loader.addBitmapToDiskCache(key, bytes);
                }
            } catch (Exception e) {
                Logger.error("ssp_ImageLoad", url, e);
                bitmap = null;
            }
        }
        // Reached after a miss everywhere, or after a successful download; bitmap may be null.
        callback.onLoaded(bitmap);
    }

    /**
     * 根据 url 下载图片流
     *
     * @param readTimeout 请求超时时间
     * @return 图片流
     */
    private byte[] downloadImageBytes(int readTimeout) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            connection = HttpConnector.openConnection(readTimeout, url, null);
            // Only 2xx responses are read; any other status, or a null connection, returns null.
            if (null != connection && 200 <= connection.getResponseCode() && connection.getResponseCode() < 300) {
                inputStream = connection.getInputStream();
                bos = new ByteArrayOutputStream();
                int result;
                while ((result = inputStream.read()) != -1) {
                    bos.write(result);
                }
                bos.flush();
                return bos.toByteArray();
            }
        } catch (Throwable e) {
            Logger.error("ssp_sdk", "download: ", e);
        } finally {
            // The connection and both streams are released on every path, including a successful
            // return.
            if (null != connection) {
                connection.disconnect();
            }
            ImageCache.closeQuietly(bos);
            ImageCache.closeQuietly(inputStream);
        }
        return null;
    }
}
