package com.norvabex.sspsdk.internal;

public final class CallbackRunnable implements Runnable {
    public final DownloadButtonController value;
    public final RatioConfig value2;

    public CallbackRunnable(DownloadButtonController downloadButtonController, RatioConfig ratioConfig) {
        this.value = downloadButtonController;
        this.value2 = ratioConfig;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.value.updateButton(this.value2);
    }
}
