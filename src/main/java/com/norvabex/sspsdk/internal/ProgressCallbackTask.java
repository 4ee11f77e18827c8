/*
 * UI task that passes current and total to the splash session's texture view as its video size, if
 * that view exists.
 */
package com.norvabex.sspsdk.internal;

public final class ProgressCallbackTask implements Runnable {
    public final AdSession owner;
    public final int current, total;

    public ProgressCallbackTask(AdSession splashAdHolder, int current, int total) {
        this.owner = splashAdHolder;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        AspectRatioTextureView textureView1 = owner.status.textureView;
        if (textureView1 != null) {
            textureView1.setVideoSize(current, total);
        }
    }
}
