/*
 * Delivers a load result code, 1 for shown and 0 for failed, to the view's ImageViewCallback on
 * the main thread. The callback is read when the task runs, not when it is posted.
 */
package com.norvabex.sspsdk.component.imageview2;

import com.norvabex.sspsdk.internal.ImageViewCallback;

public final class ResultCallbackTask implements Runnable {
    public final int code;
    public final QYImageView2 view;

    public ResultCallbackTask(QYImageView2 imageView, int code) {
        this.view = imageView;
        this.code = code;
    }

    @Override
    public final void run() {
        ImageViewCallback cb = this.view.callback;
        Integer codeInt = this.code;
        ((ImageViewCallback) cb).onResult(codeInt);
    }
}
