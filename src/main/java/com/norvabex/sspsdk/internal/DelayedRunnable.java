package com.norvabex.sspsdk.internal;

public final class DelayedRunnable implements Runnable {
    public final ApkDownloader target;

    public DelayedRunnable(ApkDownloader apkDownloader, long t, long now) {
        this.target = apkDownloader;
    }

    @Override
    public final void run() {
        // Acts only while the downloader's controlState differs from 2.
        if (target.controlState != 2) {
            ValueHolder valueHolder = target.listener;
            String title = target.downloadInfo.appName;
            valueHolder.getClass();
        }
    }
}
