/*
 * Registers one broadcast receiver on the application context for volume changes, network changes
 * or both. Each action is included only if its listener is assigned before registerReceiver is
 * called.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public final class VolumeNetworkMonitor {
    /**
     * Static, so each new monitor replaces the shared AudioManager.
     */
    public static AudioManager audioManager;
    public VolumeAndNetworkReceiver receiver;

    public JobHolder volumeListener;
    public ResourceHolder networkListener;
    public final Context appContext;

    public boolean registered = false;

    public VolumeNetworkMonitor(Context context) {
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 注册广播接收器
     */
    public final void registerReceiver() {
        if (!registered) {
            receiver = new VolumeAndNetworkReceiver(this);

            IntentFilter filter = new IntentFilter();
            if (volumeListener != null) {
                filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            }
            if (networkListener != null) {
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            }

            try {
                if (Build.VERSION.SDK_INT >= 33) {
                    // API 33 and above uses the registerReceiver overload that takes a flags
                    // argument.
                    appContext.registerReceiver(receiver, filter, 2);
                } else {
                    appContext.registerReceiver(receiver, filter);
                }
            } catch (Exception e) {
            }

            // Set even if registration threw, so a failed registration is never retried on this
            // instance.
            registered = true;
        }

    }
}
