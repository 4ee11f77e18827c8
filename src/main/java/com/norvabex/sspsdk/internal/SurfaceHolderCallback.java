/*
 * Ties a VideoSurfaceView's SurfaceHolder lifecycle to its MediaPlayerController. Creation stores
 * the holder and either sets or prepares the display. A size change forces the buffer to the
 * view's measured size and resumes playback when the target state is 3. Destruction releases the
 * display.
 */
package com.norvabex.sspsdk.internal;

import android.view.SurfaceHolder;

/**
 * Surface Callback to cache control state.
 */
public final class SurfaceHolderCallback implements SurfaceHolder.Callback {

    public final VideoSurfaceView surfaceView;

    public SurfaceHolderCallback(VideoSurfaceView surfaceAdView) {
        this.surfaceView = surfaceAdView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.hashCode();
        int state = surfaceView.player.currentState;
        holder.hashCode();
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        // A zero width or height means the view has no size yet, so the surface size is left
        // alone.
        if (w > 0 && h > 0) {
            holder.hashCode();
            // setFixedSize is called only when the sizes differ. For example, a 1080x608 view over
            // a 1080x1920 surface resizes the buffer to 1080x608.
            if (!(w == width && h == height)) {
                holder.hashCode();
                holder.setFixedSize(w, h);
            }
        }
        if (surfaceView.player.targetState == 3) {
            surfaceView.player.resume();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        holder.hashCode();
        surfaceView.holder = holder;
        MediaPlayerController p = surfaceView.player;
        if (p.mediaPlayer == null
                || holder.getSurface() == null
                || !holder.getSurface().isValid()) {
            // When there is no player or no valid surface, the display is prepared from the
            // pending path instead of being set directly.
            p.prepareDisplay(p.pendingPath, holder);
        } else {
            p.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceView.player.releaseDisplay();
    }
}
