/*
 * Singleton over ImageCacheManager that puts bitmaps in its memory cache and encoded image bytes
 * in its disk cache. It also offers helpers to close streams and to decode bytes or a stream into
 * a size-bounded Bitmap. A disk write goes through a DiskCacheEditor whose stream records
 * failures; the edit is then committed or rolled back and removed, and the cache is trimmed,
 * size-checked and its journal flushed.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片缓存相关
 */
public final class ImageCache {
	public final ImageCacheManager cacheManager;

	public static volatile ImageCache instance;

	public ImageCache(Context context) {
		cacheManager = ImageCacheManager.getInstance(context);
	}

	public static ImageCache getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageCache.class) {
				if (instance == null) {
					// Keeping the application context means the singleton holds no Activity; the
					// first caller's context creates the instance.
					instance = new ImageCache(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 添加指定key-value对到内存中
	 *
	 * @param key    键
	 * @param bitmap 缓存的bitmap
	 */
	public final void putBitmap(String key, Bitmap bitmap) {
		cacheManager.memoryCache.put(key, bitmap);
		bitmap.getByteCount();
	}

	/**
	 * 添加指定key-value对到文件
	 *
	 * @param key 键
	 * @param data 图片内容
	 */
	public final void addBitmapToDiskCache(String key, byte[] data) {
		// data must be non-null because this check runs outside the try, and empty data writes
		// nothing.
		if (data.length == 0) {
			return;
		}

		OutputStream os = null;
		try {
			DiskCache diskCache = cacheManager.diskCache;
			if (diskCache == null) {
				return;
			}

			final DiskCacheEditor editor = diskCache.edit(key);
			if (editor != null) {
				os = editor.newOutputStream();
				os.write(data);
				os.flush();
				// CacheEditStream sets this flag when a write or flush failed, so true rolls the
				// edit back and deletes the partial entry.
				if (editor.committed) {
					DiskCache.completeEdit(editor.diskCache, editor, false);
					editor.diskCache.remove(editor.entry.key);
				} else {
					DiskCache.completeEdit(editor.diskCache, editor, true);
				}
			}

			// Housekeeping runs under the cache's lock after every attempt, including one where
			// edit returned null.
			synchronized (diskCache) {
				diskCache.trim();
				diskCache.checkSize();
				diskCache.journalWriter.flush();
			}
		} catch (Throwable t) {
			Logger.error("ssp_ImageLoad", "addBitmapToDiskCache: ", t);
		} finally {
			closeQuietly(os);
		}
	}

	// 关闭流
	public static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (RuntimeException rethrown) {
			// Runtime exceptions from close are rethrown; only checked ones are logged and
			// swallowed.
			throw rethrown;
		} catch (Exception ignored) {
			Logger.error("ssp_ImageLoad", "closeQuietly: ", ignored);
		}
	}

	// 将bytes或者bitmap字节流安全解析
	public static Bitmap decodeSafely(
			byte[] bytes, InputStream is, int reqWidth, int reqHeight) {
		// At least one source must be present, and when bytes is non-null it is used and is is
		// ignored.
		if ((bytes == null || bytes.length == 0) && is == null) {
			return null;
		}
		try {
			InputStream bis = is;
			// The stream is decoded twice, once for bounds and once for pixels, so it needs mark
			// and reset; a stream without mark support is buffered.
			if (is != null && !is.markSupported()) {
				bis = new BufferedInputStream(is);
			}

			// Decode with inJustDecodeBounds = true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (bytes != null) {
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} else {
				bis.mark(Integer.MAX_VALUE);
				BitmapFactory.decodeStream(bis, null, options);
				bis.reset();
			}

			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
				if (reqWidth > 0 && reqHeight > 0) {
					int halfWidth = outWidth / 2;
					int halfHeight = outHeight / 2;

					int inSampleSize = 1;

					// 计算sample 找到和要求宽高差不多的size值(满足1/2/4/8)
					while ((halfHeight / inSampleSize >= reqHeight) && (halfWidth / inSampleSize >= reqWidth)) {
						inSampleSize *= 2;
					}
					options.inSampleSize = inSampleSize;
				} else {
					// 未指定宽高时按最大边1080缩放
					float xScale = ((float) outWidth) / 1080;
					float yScale = ((float) outHeight) / 1080;
					float scale = Math.max(xScale, yScale);
					if (scale > 1) {
						outWidth = (int) (outWidth / scale);
						outHeight = (int) (outHeight / scale);
					}

					// 最多是1080
					int maxRequiredAreaSize = 1080;
					int dstSize = 1;
					// Without a requested size, the sample doubles until both sides fit within
					// 1080; e.g. 4000x3000 gives 4, so 1000x750.
					while ((options.outHeight / dstSize > maxRequiredAreaSize)
							|| (options.outWidth / dstSize > maxRequiredAreaSize)) {
						dstSize *= 2;
					}
					options.inSampleSize = dstSize;
				}

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false; // 非常重要和关键
			// JPEG carries no alpha, so it decodes as RGB_565 at two bytes per pixel instead of
			// four.
			options.inPreferredConfig = "image/jpeg".equals(options.outMimeType)
					? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

			// 尝试四次
			final int MAX_INSAMPLE_ATTEMPTS = 4;
			Bitmap bitmap = null;

			for(int i = 0; i < MAX_INSAMPLE_ATTEMPTS; i++) {
				try {
					if (bytes != null) {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					} else {
						bis.reset();
						bitmap = BitmapFactory.decodeStream(bis, null, options);
					}
					if (bitmap != null) {
						break;
					}
				} catch(OutOfMemoryError e) {
					// Each OutOfMemoryError halves the decoded size again; a null result without
					// an error is retried with the same options.
					options.inSampleSize *= 2;
				}
			}

			if (bitmap == null) {
				Logger.error("BitmapDecoder", "decodeSafely failed, final inSampleSize: " + options.inSampleSize, null);
			}

			return bitmap;
		} catch (Exception e) {
			Logger.error("BitmapDecoder", "decodeSafely error", e);
		}
		return null;
	}
}
