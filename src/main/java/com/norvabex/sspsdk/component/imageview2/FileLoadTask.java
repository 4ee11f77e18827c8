/*
 * Reads and decodes a local image file on a worker thread, then hands the result to the view's
 * main-thread handler. The first bytes are checked to pick a decoder. GIF or animated WebP use
 * ImageDecoder on Android 9+, GIF uses Movie below that, and anything else gets a bitmap decode. A
 * failed decode, a null result or any exception reports 0 through the view.
 */
package com.norvabex.sspsdk.component.imageview2;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Build;

import com.norvabex.sspsdk.internal.ImageCache;
import com.norvabex.sspsdk.internal.ImageHeaders;
import com.norvabex.sspsdk.internal.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileLoadTask implements Runnable {
    public final File file;
    public final String key;
    public final String path;
    public final QYImageView2 qYImageView2;

    public FileLoadTask(QYImageView2 imageView, String key, File file, String path) {
        this.qYImageView2 = imageView;
        this.key = key;
        this.file = file;
        this.path = path;
    }

    @Override
    public final void run() {
        // All work is skipped if the view was given another file or URL after this task was
        // queued.
        if (!this.key.equals(this.qYImageView2.currentSource)) {
            return;
        }
        try {
            try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(this.file))) {
                byte[] header = new byte[512];
                // Marking first lets reset() rewind the stream, so the bitmap decode below still
                // reads the file from its first byte.
                is.mark(512);
                int n = is.read(header);
                // read returns -1 at end of stream, so an empty file counts as failure.
                if (n <= 0) {
                    QYImageView2.notifyResult(this.qYImageView2, 0);
                    return;
                }
                is.reset();
                boolean isGif = ImageHeaders.isGif89a(header, n);
                boolean isWebp = ImageHeaders.isAnimatedWebp(header, n);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (isGif || isWebp)) {
                    // Android 9+: decode GIF / animated WebP with ImageDecoder(file)
                    try {
                        // This path decodes from the File itself and does not use the open stream.
                        android.graphics.drawable.Drawable drawable = android.graphics.ImageDecoder.decodeDrawable(android.graphics.ImageDecoder.createSource(this.file));
                        this.qYImageView2.handler.post(new FileDrawableTask(this, drawable));
                    } catch (Throwable te) {
                        Logger.error("ssp_ImageView2", "ImageDecoder decodeDrawable(file) failed: " + this.path, te);
                        QYImageView2.notifyResult(this.qYImageView2, 0);
                    }
                } else if (isGif) {
                    // Movie reads the file again by its path instead of using the stream.
                    Movie movie = Movie.decodeFile(this.path);
                    if (movie == null) {
                        QYImageView2.notifyResult(this.qYImageView2, 0);
                        return;
                    }
                    QYImageView2.postMovie(movie, this.qYImageView2, this.key);
                } else {
                    // Only this branch reads from the rewound stream. showBitmap applies any
                    // older-platform blur and posts the display.
                    Bitmap bitmap = ImageCache.decodeSafely(null, is, 0, 0);
                    if (bitmap != null) {
                        this.qYImageView2.showBitmap(bitmap, this.key);
                    } else {
                        QYImageView2.notifyResult(this.qYImageView2, 0);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("ssp_ImageView2", "setImageFile failed: " + this.path, e);
            QYImageView2.notifyResult(this.qYImageView2, 0);
        }
    }
}
