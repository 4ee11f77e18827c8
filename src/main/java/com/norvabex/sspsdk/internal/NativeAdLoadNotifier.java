/*
 * Runnable that passes its stored ad list to the request's nativeListener.onNativeAdLoad and
 * swallows any Throwable, so a failing listener cannot break the running thread.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

public final class NativeAdLoadNotifier implements Runnable {
    public final BaseAdRequest loader;
    public final ArrayList ads;

    public NativeAdLoadNotifier(BaseAdRequest nativeAdLoader, ArrayList list) {
        this.loader = nativeAdLoader;
        this.ads = list;
    }

    @Override
    public final void run() {
        try {
            this.loader.nativeListener.onNativeAdLoad(this.ads);
        } catch (Throwable ignored) {
        }
    }
}
