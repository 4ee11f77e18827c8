package com.norvabex.sspsdk.internal;

/**
 * Captures a button controller and a view result so that updateButton(result) can be run later as
 * a plain Runnable, on whatever thread executes it.
 */
public final class CallbackRunnable implements Runnable {
    public final DownloadButtonController value;
    public final ViewResult value2;

    public CallbackRunnable(DownloadButtonController downloadButtonController, ViewResult ratioConfig) {
        this.value = downloadButtonController;
        this.value2 = ratioConfig;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.value.updateButton(this.value2);
    }
}
