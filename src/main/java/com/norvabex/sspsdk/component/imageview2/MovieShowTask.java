/*
 * Puts a decoded GIF Movie on the view on the main thread, and onDraw then animates it frame by
 * frame. After the source check it stops any previous animation and clears the drawable. It sets
 * the start time to 0 so that the first draw sets it.
 */
package com.norvabex.sspsdk.component.imageview2;

import android.graphics.Movie;

public final class MovieShowTask implements Runnable {
    public final String key;
    public final Movie movie;
    public final QYImageView2 view;

    public MovieShowTask(Movie movie, QYImageView2 imageView, String key) {
        this.view = imageView;
        this.key = key;
        this.movie = movie;
    }

    @Override
    public final void run() {
        if (!this.key.equals(this.view.currentSource)) return;
        this.view.reset();
        this.view.setImageDrawable(null);
        this.view.movie = this.movie;
        this.view.movieStartMs = 0;
        this.view.movieDurationMs = this.movie.duration();
        // A duration of 0 would make the modulo in onDraw divide by zero, so one second is used.
        if (this.view.movieDurationMs <= 0) this.view.movieDurationMs = 1000;
        int movieW = this.movie.width();
        int movieH = this.movie.height();
        if (movieW > 0 && movieH > 0) {
            this.view.aspectRatio = (float) movieW / movieH;
        }
        this.view.applyBlur();
        QYImageView2.notifyResult(this.view, 1);
        this.view.invalidate();
    }
}
