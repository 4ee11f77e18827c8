package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the system's package-added broadcasts and hands each installed package name to its
 * listener; registered at most once at a time.
 */
public final class BackgroundWatcher extends BroadcastReceiver {
    public ObjectResultCallback listener;
    public InstallReceiverListener stateObserver;
    public final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Listens from now on, in the foreground and in the background.
     */
    public final void start() {
        register();
    }

    public final void register() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            SdkContext.appContext.registerReceiver(this, filter);
        } catch (Exception e) {
            registered.set(false);
            Logger.error("ssp_server", "register install re ex:", e);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null || listener == null) {
            return;
        }
        listener.onResult(intent.getData().getSchemeSpecificPart());
    }
}
