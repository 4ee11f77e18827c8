/*
 * An AppCompatImageView that loads images from URLs or local files and can add rounded corners, a
 * border and blur. It shows static bitmaps, animated drawables or GIF Movies. Loads run on
 * TaskExecutors.executor, and each display and each callback is posted to a main-looper Handler.
 * currentSource is the shared token: each load stores its key there, and each posted show task
 * checks its own key against it and drops results that are out of date. reset() stops the previous
 * animation before a new image replaces it, and the optional ImageViewCallback gets 1 (shown) or 0
 * (failed).
 */
package com.norvabex.sspsdk.component.imageview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvabex.sspsdk.internal.ViewUtils;
import com.norvabex.sspsdk.internal.RoundCornerOutline;
import com.norvabex.sspsdk.internal.BitmapBlurUtil;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.ImageCache;
import com.norvabex.sspsdk.internal.ImageCacheManager;
import com.norvabex.sspsdk.internal.ImageDiskCache;
import com.norvabex.sspsdk.internal.ImageTarget;
import com.norvabex.sspsdk.internal.ImageViewCallback;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.StringUtils;
import com.norvabex.sspsdk.internal.TaskExecutors;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * ImageView with rounded corners, border, blur and GIF / animated image support.
 * Loading and decoding do not block the main thread:
 * - Remote images: a memory cache hit is shown directly, otherwise the load is handed to the disk cache task
 * - Local files: read and decoded on the thread pool
 * - Decoded results are posted back to the main thread for display
 */
public class QYImageView2 extends AppCompatImageView {

    /**
     * Worker tasks post every change to the view through this main-looper handler, because views
     * may only be changed on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used by both blur paths. Below Android 12 it is clamped to 25 for the bitmap blur, and on
     * Android 12+ it is converted from dp for the RenderEffect.
     */
    private final int blurRadius = 60;

    /**
     * Non-null only while a GIF is shown through Movie. onDraw then draws it instead of the
     * drawable.
     */
    Movie movie;
    /**
     * 0 means the movie has not been drawn yet, and the first onDraw stores the clock here.
     */
    long movieStartMs = 0;
    int movieDurationMs = 0;
    /**
     * Reused on every frame so drawing does not allocate a new matrix.
     */
    private final Matrix matrix = new Matrix();
    ImageViewCallback callback;

    // ===== 模糊 =====
    private boolean blurEnabled = false;
    private final RectF bounds = new RectF();
    private final RectF clipBounds = new RectF();
    private final Path clipPath = new Path();
    /**
     * True while corners are clipped through the view outline. onDraw then skips its own path
     * clip.
     */
    private boolean outlineClip = false;
    private RoundCornerOutline outlineProvider;
    /**
     * Corner radius in pixels. At 0 no rounding or clipping is applied.
     */
    float cornerRadius = 0f;
    private int borderWidth = 0;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Currently loading source URL/path, used to drop results of an earlier source */
    String currentSource;
    /**
     * Width divided by height of the last image set from a bitmap, drawable or movie. It stays 0
     * until the first one.
     */
    float aspectRatio = 0;

    public QYImageView2(Context context) {
        super(context);
        init();
    }

    public QYImageView2(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public QYImageView2(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
        if (getScaleType() == null) setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animated drawable when the view leaves the window. The image itself
        // stays set.
        reset();
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip setup depends on the view size, so it is rebuilt whenever the size changes.
        updateClip(w, h);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int saveCount = -1;
        // The path clip is used only when rounding is on and outline clipping is not active.
        if (cornerRadius > 0 && !outlineClip && !clipPath.isEmpty()) {
            saveCount = canvas.save();
            canvas.clipPath(clipPath);
        }
        // GIF Movie 绘制
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            // Frames use elapsed = (now - start) % duration. For example, a 1000 ms GIF at 2500 ms
            // after its first draw shows the frame at 500 ms.
            if (movieStartMs == 0) movieStartMs = now;
            int elapsed = (int) ((now - movieStartMs) % movieDurationMs);
            movie.setTime(elapsed);

            int viewW = getWidth();
            int viewH = getHeight();
            int movieW = movie.width();
            int movieH = movie.height();

            if (movieW > 0 && movieH > 0 && viewW > 0 && viewH > 0) {
                ScaleType st = getScaleType();
                if (st == null) st = ScaleType.CENTER_CROP;
                matrix.reset();

                if (viewW <= 0 || viewH <= 0 || movieW <= 0 || movieH <= 0) {
                    // skip
                } else {
                    // Example: a 200x100 movie in a 400x400 view gives scaleX 2 and scaleY 4. The
                    // FIT types and CENTER_INSIDE take the smaller scale, 2: the movie becomes
                    // 400x200 with dy 100. The default branch (CENTER_CROP and the rest) takes the
                    // larger scale, 4: the movie becomes 800x400 with dx -200, so its sides are
                    // cropped.
                    float scaleX = (float) viewW / movieW;
                    float scaleY = (float) viewH / movieH;
                    float scale;
                    float dx = 0, dy = 0;

                    switch (st) {
                        case FIT_XY: matrix.setScale(scaleX, scaleY); break;
                        case FIT_CENTER:
                        case CENTER_INSIDE:
                        case FIT_START:
                        case FIT_END:
                            scale = Math.min(scaleX, scaleY);
                            dx = (viewW - movieW * scale) * 0.5f;
                            dy = (viewH - movieH * scale) * 0.5f;
                            matrix.setScale(scale, scale);
                            // FIT_START pins the image to the top-left and FIT_END to the
                            // bottom-right. In the example above, FIT_END gives dx 0 and dy 200.
                            if (st == ScaleType.FIT_START) { dx = 0; dy = 0; }
                            else if (st == ScaleType.FIT_END) { dx = viewW - movieW * scale; dy = viewH - movieH * scale; }
                            matrix.postTranslate(dx, dy);
                            break;
                        default:
                            scale = Math.max(scaleX, scaleY);
                            dx = (viewW - movieW * scale) * 0.5f;
                            dy = (viewH - movieH * scale) * 0.5f;
                            matrix.setScale(scale, scale);
                            // CENTER draws at natural size, centred, so the 200x100 movie in a
                            // 400x400 view is offset by (100, 150).
                            if (st == ScaleType.CENTER) { matrix.reset(); dx = (viewW - movieW) * 0.5f; dy = (viewH - movieH) * 0.5f; }
                            matrix.postTranslate(dx, dy);
                            break;
                    }
                }

                int save = canvas.save();
                canvas.concat(matrix);
                movie.draw(canvas, 0, 0);
                canvas.restoreToCount(save);
                // Asking for the next frame keeps the GIF moving for as long as a movie is set.
                postInvalidateOnAnimation();
            } else {
                // When the sizes are not usable, the movie is drawn unscaled at the origin.
                movie.draw(canvas, 0, 0);
                postInvalidateOnAnimation();
            }
        } else {
            super.onDraw(canvas);
        }

        // The path clip is released before the border is drawn.
        if (saveCount != -1) canvas.restoreToCount(saveCount);

        // 边框
        float half = borderWidth / 2f;
        int width = getWidth();
        int height = getHeight();
        if (borderWidth > 0 && width > 0 && height > 0) {
            // Insetting by half the stroke width keeps the whole stroke inside the view, and the
            // radius shrinks by the same amount. For example, a 30 px radius with a 4 px border
            // draws a rectangle inset by 2 with a 28 px radius.
            bounds.set(half, half, width - half, height - half);
            float radius = Math.max(0, cornerRadius - half);
            if (radius > 0) canvas.drawRoundRect(bounds, radius, radius, borderPaint);
            else canvas.drawRect(bounds, borderPaint);
        }
    }

    public final void setCallback(ImageViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Remote image loading.
     * - Memory cache hit &rarr; shown right away.
     * - Cache miss &rarr; handed to the disk cache task for asynchronous processing.
     */
    public final void loadImage(String url) {
        // Storing the URL before anything else makes each earlier pending load for this view
        // stale, because every show task compares its key against it.
        this.currentSource = url;
        reset();

        // An empty URL is reported as failure (0) at once.
        if (StringUtils.isEmpty(url)) {
            dispatchResult(0);
            return;
        }

        // Fast path: memory cache hit
        try {
            long t0 = SystemClock.uptimeMillis();
            String key = ViewUtils.md5(url);
            ImageCacheManager cm = ImageCacheManager.getInstance(getContext());
            // The memory cache is keyed by ViewUtils.md5(url). Any error here falls through to the
            // disk path.
            Bitmap cached = (Bitmap) cm.memoryCache.get(key);
            if (cached != null) {
                if (Logger.logLevel == 0) {
                    cached.getByteCount();
                    SystemClock.uptimeMillis();
                }
                // showBitmap still posts the display, so even a memory hit appears on a later
                // main-loop pass.
                showBitmap(cached, url);
                return;
            }
        } catch (Throwable e) {
            // 继续
        }

        // Slow path: cache-miss, dispatch to disk cache task
        Context ctx = getContext();
        ImageDiskCache disk;
        // The shared disk cache is created lazily from the application context, and later loads
        // from any view reuse the same instance.
        if (ImageDiskCache.instance == null) {
            synchronized (ImageDiskCache.class) {
                if (ImageDiskCache.instance == null) {
                    ImageDiskCache.instance = new ImageDiskCache(ctx.getApplicationContext());
                }
            }
        }
        disk = ImageDiskCache.instance;
        ImageTarget request = new ImageTarget(this, url);
        long t0 = SystemClock.uptimeMillis();
        String key = ViewUtils.md5(url);
        // On a hit in the memory cache held by the disk cache's manager, the bitmap is shown only
        // if this URL is still the current source.
        Bitmap cached = (Bitmap) disk.cacheManager.memoryCache.get(key);
        if (cached != null) {
            SystemClock.uptimeMillis();
            cached.getByteCount();
            if (url.equals(this.currentSource)) {
                showBitmap(cached, url);
            }
        } else {
            // On a miss, the request joins or starts the per-key load in CacheLoadTask on the
            // executor.
            TaskExecutors.executor.execute(new CacheLoadTask(disk, key, request, url, t0));
        }
    }

    /**
     * Width-to-height ratio of the last loaded image, 0 if none yet.
     */
    public final float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Enables blur: a RenderEffect on Android 12+, otherwise the bitmap is blurred before it is shown.
     */
    public final void enableBlur() {
        // On Android 12+ the RenderEffect is set right away. Below that, applyBlur does nothing,
        // and only bitmaps that pass through showBitmap from then on are blurred.
        blurEnabled = true;
        applyBlur();
        invalidate();
    }

    /**
     * Adds rounded corners and a border.
     */
    public final void applyBorder() {
        // Sets a 10 dp corner radius and a 0 dp transparent border. updateClip then switches to
        // outline clipping if the view already has a size.
        cornerRadius = DisplayUtils.dpToPx(getContext(), 10);
        borderWidth = DisplayUtils.dpToPx(getContext(), 0);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.TRANSPARENT);
        updateClip(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Below Android 12 the bitmap is blurred here when blur is enabled.
     * Posts the Bitmap to the main thread, where it is shown only if key is still the current source.
     */
    final void showBitmap(Bitmap bitmap, String key) {
        // The radius of 60 is clamped to the range 1 to 25, so this bitmap blur uses 25.
        if (blurEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            float bluredRadius = Math.max(1f, blurRadius);
            bluredRadius = Math.min(25f, bluredRadius);
            bitmap = BitmapBlurUtil.blurBitmap(getContext(), bitmap, bluredRadius);
        }

        // The ratio is set here, before the show task runs. So it is updated even if that task is
        // later dropped as stale.
        aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        // Display is always posted, even when called on the main thread, and the source check
        // happens when the task runs.
        handler.post(new BitmapShowTask(this, bitmap, key));
    }

    // ===== Internal implementation =====

    final void reset() {
        // Clearing the movie makes onDraw use the normal drawable path again.
        movie = null;
        movieStartMs = 0;
        movieDurationMs = 0;
        // stop AnimatedImageDrawable
        Drawable old = getDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && old instanceof AnimatedImageDrawable) {
            try { ((AnimatedImageDrawable) old).stop(); } catch (Throwable ignore) {}
        }
        // do not clear setImageDrawable(null), preserve image
    }

    private void updateClip(int width, int height) {
        // A positive radius and size turn on outline clipping with a RoundCornerOutline, which is
        // created on first use and reused after that. With no size, outline clipping is turned off
        // and clipPath stays empty.
        clipPath.reset();
        if (width > 0 && height > 0) {
            if (cornerRadius > 0) {
                outlineClip = true;
                if (outlineProvider == null) {
                    outlineProvider = new RoundCornerOutline(1, cornerRadius);
                    setOutlineProvider(outlineProvider);
                }
                setClipToOutline(true);
                invalidateOutline();
            } else {
                setClipToOutline(false);
                outlineClip = false;
                if (cornerRadius > 0) {
                    clipBounds.set(0, 0, width - 0f, height - 0f);
                    clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
                }
            }
        } else {
            setClipToOutline(false);
            outlineClip = false;
        }
    }

    static void postMovie(Movie movie, QYImageView2 imageView2, String imageKey) {
        // These static helpers let the task classes post a movie and report results through the
        // view.
        imageView2.handler.post(new MovieShowTask(movie, imageView2, imageKey));
    }

    static void notifyResult(QYImageView2 imageView2, int code) {
        imageView2.dispatchResult(code);
    }

    /**
     * Decodes downloaded bytes: ImageDecoder on Android 9+, then Movie for GIF data, else a static bitmap.
     */
    static void decodeBytes(QYImageView2 imageView2, byte[] bytes, String imageKey) {
        // On Android 9+, ImageDecoder handles both static and animated data. If it throws,
        // decoding falls back to the GIF check and then a static bitmap decode. Below Android 12 a
        // blurred view takes the bitmap decode, as only showBitmap blurs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !(imageView2.blurEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)) {
            try {
                // ByteBuffer.wrap shares the array rather than copying it. On success the drawable
                // is posted and the GIF and bitmap paths are skipped.
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                imageView2.handler.post(new BytesDrawableTask(imageView2, drawable, imageKey));
                return;
            } catch (Throwable e) {
                Logger.error("ssp_ImageView2", "decode animated drawable failed, fallback to Movie", e);
            }
        }
        // "GIF87a" / "GIF89a" header
        if (bytes != null && bytes.length >= 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8') {
            byte version = bytes[4];
            if ((version == '7' || version == '9') && bytes[5] == 'a') {
                Movie movie;
                try {
                    movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                } catch (Throwable e) {
                    Logger.error("ssp_ImageView2", "Movie.decodeByteArray failed", e);
                    imageView2.dispatchResult(0);
                    return;
                }
                if (movie == null) {
                    imageView2.dispatchResult(0);
                    return;
                }
                imageView2.handler.post(new MovieShowTask(movie, imageView2, imageKey));
                return;
            }
        }
        Bitmap bitmap;
        try {
            // The static bitmap decode is the last resort. Both a null bitmap and an exception
            // report 0.
            bitmap = ImageCache.decodeSafely(bytes, null, 0, 0);
        } catch (Throwable e) {
            Logger.error("ssp_ImageView2", "decode bitmap failed: " + imageKey, e);
            imageView2.dispatchResult(0);
            return;
        }
        if (bitmap == null) {
            imageView2.dispatchResult(0);
        } else {
            imageView2.showBitmap(bitmap, imageKey);
        }
    }

    /**
     * Local file loading. Reading and decoding run on the thread pool.
     */
    public final void loadFile(String path) {
        // The key holds the path, the modification time and the size, so a file changed on disk
        // gets a new key and outdates pending work for the old contents. For a missing file, File
        // returns 0 for both, so the key ends in ":0:0".
        String key = "file:" + path + ":" + new File(path).lastModified() + ":" + new File(path).length();
        // The key is stored before the file is checked. So a missing or empty file still cancels
        // an earlier pending load for this view before 0 is reported.
        this.currentSource = key;
        reset();

        File file = new File(path);
        if (StringUtils.isEmpty(path) || !file.exists() || !file.isFile() || file.length() <= 0) {
            dispatchResult(0);
            return;
        }

        // 线程池中执行文件读取 + 解码
        TaskExecutors.executor.execute(new FileLoadTask(this, key, file, path));
    }

    private void dispatchResult(int code) {
        // With no callback nothing is posted. With a callback set, it always runs later, on the
        // main thread.
        if (callback == null) return;
        handler.post(new ResultCallbackTask(this, code));
    }

    final void applyBlur() {
        // RenderEffect needs Android 12 (API 31). Below that this method does nothing, and blur
        // comes only from showBitmap.
        if (Build.VERSION.SDK_INT >= 31) {
            if (!blurEnabled || blurRadius <= 0) {
                setRenderEffect(null);
                return;
            }
            // The dp value 60 is passed to DisplayUtils.dpToPx. A result of 0 or less clears the
            // effect instead of creating one.
            float radius = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? DisplayUtils.dpToPx(getContext(), blurRadius) : blurRadius;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && radius <= 0) {
                setRenderEffect(null);
            } else {
                // CLAMP repeats the edge pixels, so the blur does not fade out toward the view's
                // borders.
                setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
            }
        }
    }
}
