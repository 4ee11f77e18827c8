package com.norvabex.sspsdk.internal;

/**
 * The SDK's background start-up (message 1 of ConfigDispatcher): starts the installed-app
 * collector's periodic sync.
 */
public final class BackgroundInitTask implements Runnable {
    @Override
    public final void run() {
        AppListCollector.getInstance().handler.sendEmptyMessage(1);
    }
}
