/*
 * Reads images from, and writes them to, the disk cache held by the shared ImageCacheManager.
 * loadFromDisk peeks at the first 512 bytes of a cached entry: GIF89a or animated WebP data comes
 * back as raw bytes, and anything else is decoded to a Bitmap that also goes into the manager's
 * memory cache. downloadToDisk fetches a URL into a cache edit, with up to two attempts and a size
 * cap, then commits and trims the cache. Both static methods take the instance as an argument and
 * return null when the manager has no disk cache.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public final class ImageDiskCache {

    /**
     * Volatile, so an instance published by one thread is visible to other threads without
     * locking.
     */
    public static volatile ImageDiskCache instance;
    public final ImageCacheManager cacheManager;
    public final Object lock = new Object();

    public final HashMap entries;

    public ImageDiskCache(Context context) {
        new HashMap<>();
        new HashMap<>();
        this.entries = new HashMap<>();
        this.cacheManager = ImageCacheManager.getInstance(context);
    }

    /**
     * Swallows every Throwable from close, so cleanup in a finally block cannot replace the
     * method's result or its original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Returns null for a missing entry, an empty entry, an oversized animated image, a failed
     * decode or any Throwable; the streams and the entry are closed in finally on every path.
     */
    public static ImageResult loadFromDisk(ImageDiskCache cache, String cacheKey, String logTag) {
        DiskCache disk = cache.cacheManager.diskCache;
        if (disk == null) {
            return null;
        }
        StreamCloser closer = null;
        InputStream cacheIn = null;
        BufferedInputStream bufferedIn = null;
        try {
            closer = disk.get(cacheKey);
            if (closer == null) {
                return null;
            }

            // Only the first stream of the entry is read.
            cacheIn = closer.streams[0];
            // An existing BufferedInputStream is reused, so mark and reset act on the same buffer
            // that the later reads use.
            bufferedIn = (cacheIn instanceof BufferedInputStream)
                    ? (BufferedInputStream) cacheIn
                    : new BufferedInputStream(cacheIn);

            byte[] headerBytes = new byte[512];
            // The 512-byte mark limit lets reset rewind after the header read, so the copy or
            // decode below sees the whole file, header included.
            bufferedIn.mark(512);

            // A single read may return fewer than 512 bytes, so n is passed on and the header
            // checks look only at bytes that were actually read.
            int n = bufferedIn.read(headerBytes);
            if (n <= 0) {
                return null;
            }
            bufferedIn.reset();

            boolean isGif = ImageHeaders.isGif89a(headerBytes, n);
            boolean isAnimatedWebP = ImageHeaders.isAnimatedWebp(headerBytes, n);
            sniffImageType(headerBytes, n);

            // GIF 或 animated WebP
            if (isGif || isAnimatedWebP) {
                // The buffer starts at 32768 bytes, the smaller of the two values, and grows as
                // data arrives.
                int initialCapacity = Math.min(32768, 12582912);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(initialCapacity);
                byte[] tmp = new byte[8192];
                int total = 0;
                int read;
                while ((read = bufferedIn.read(tmp)) != -1) {
                    total += read;
                    // The cap counts bytes across all reads; for example, 1536 full reads of 8192
                    // bytes reach exactly 12582912, and one more byte returns null.
                    if (total > 12582912) {
                        return null;
                    }
                    baos.write(tmp, 0, read);
                }
                baos.flush();
                byte[] bytes = baos.toByteArray();
                if (bytes == null || bytes.length == 0) {
                    return null;
                }
                SystemClock.uptimeMillis();
                // Animated data is returned undecoded with a null bitmap and is not put in the
                // memory cache.
                return new ImageResult(null, bytes);
            }

            // 普通图片：解码 Bitmap
            Bitmap bmp = ImageCache.decodeSafely(null, bufferedIn, 0, 0);
            if (bmp == null) {
                return null;
            }

            // The bitmap is cached in memory under the same key, so a later lookup can skip the
            // disk.
            cache.cacheManager.memoryCache.put(cacheKey, bmp);
            SystemClock.uptimeMillis();
            bmp.getByteCount();
            return new ImageResult(bmp, null);

        } catch (Throwable t) {
            Logger.error("ssp_ImageView2", "loadFromDiskClassified failed: " + logTag, t);
            return null;
        } finally {
            // The buffered wrapper may be the same object as cacheIn, so one stream can be closed
            // twice; closeQuietly hides any error from that.
            closeQuietly(bufferedIn);
            closeQuietly(cacheIn);
            if (closer != null) {
                try {
                    closer.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Returns BoolHolder(true) once an entry is committed, and BoolHolder(false) if the cap is
     * exceeded or both attempts fail.
     */
    public static BoolHolder downloadToDisk(ImageDiskCache cache, String imageUrl, String cacheKey) {
        DiskCache disk = cache.cacheManager.diskCache;
        if (disk == null) {
            return null;
        }

        // Two attempts, and the timeout passed to openConnection grows with each one: 5000 and
        // then 10000.
        for (int attempt = 1; attempt <= 2; attempt++) {
            SystemClock.uptimeMillis();
            DiskCacheEditor editor = null;
            OutputStream out = null;
            InputStream in = null;
            HttpURLConnection conn = null;
            try {
                conn = HttpConnector.openConnection(attempt * 5000, imageUrl, null);
                // Only 2xx responses are cached; a null connection or any other status moves on to
                // the next attempt, and the finally block still disconnects.
                if (conn == null || (conn.getResponseCode() < HttpURLConnection.HTTP_OK || conn.getResponseCode() >= HttpURLConnection.HTTP_MULT_CHOICE)) {
                    continue;
                }

                // A null editor also moves on to the next attempt without writing anything.
                editor = disk.edit(cacheKey);
                if (editor == null) {
                    continue;
                }

                out = editor.newOutputStream();
                in = conn.getInputStream();

                byte[] buf = new byte[8192];
                int n;
                int total = 0;
                while ((n = in.read(buf)) != -1) {
                    total += n;
                    // An oversized download aborts the edit, so no partial file is committed, and
                    // returns false at once with no second attempt.
                    if (total > 12582912) {
                        DiskCache.completeEdit(editor.diskCache, editor, false);
                        SystemClock.uptimeMillis();
                        SystemClock.uptimeMillis();
                        return new BoolHolder(false);
                    }
                    out.write(buf, 0, n);
                }
                out.flush();

                // If the editor is already flagged as committed, the edit is aborted and the entry
                // for its key is removed; otherwise it is committed as a success.
                if (editor.committed) {
                    DiskCache.completeEdit(editor.diskCache, editor, false);
                    editor.diskCache.remove(editor.entry.key);
                } else {
                    DiskCache.completeEdit(editor.diskCache, editor, true);
                }

                // Locking on disk keeps the open check, the trim and the journal flush from
                // interleaving with other code that synchronizes on the same object.
                synchronized (disk) {
                    disk.ensureOpen();
                    disk.trim();
                    disk.journalWriter.flush();
                }

                SystemClock.uptimeMillis();
                SystemClock.uptimeMillis();
                return new BoolHolder(true);
            } catch (Throwable t) {
                // On any Throwable the open edit is aborted, and the loop tries again if an
                // attempt remains.
                if (editor != null) {
                    try {
                        DiskCache.completeEdit(editor.diskCache, editor, false);
                    } catch (Throwable ignore) {
                    }
                }
                Logger.error("ssp_ImageView2", "downloadToDisk failed: " + imageUrl, t);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                closeQuietly(out);
                closeQuietly(in);
            }
        }
        return new BoolHolder(false);
    }

    // Matches the header against the GIF, RIFF/WEBP, PNG and JPEG signatures.
    public static void sniffImageType(byte[] head, int n) {
        if (n <= 0) {
            return;
        }
        if (ImageHeaders.isGif89a(head, n)) {
            return;
        }
        // Needs 12 bytes: RIFF at offset 0 and WEBP at offset 8; the four bytes between them are
        // not checked.
        if (n >= 12
                && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return;
        }
        // Requires at least 8 bytes, though only the first four are compared.
        if (n >= 8
                && (head[0] & 0xFF) == 0x89
                && head[1] == 'P'
                && head[2] == 'N'
                && head[3] == 'G') {
            return;
        }
        if (n >= 2
                && (head[0] & 0xFF) == 0xFF) {
            byte second = head[1];
        }
    }
}
