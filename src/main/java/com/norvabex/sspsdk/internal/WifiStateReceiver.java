/*
 * BroadcastReceiver that, on a connectivity change, tells each PlayerCallback registered in the
 * SystemEventObserver under CONNECTIVITY_CHANGE whether the current network is Wi-Fi.
 */
package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class WifiStateReceiver extends BroadcastReceiver {
    public final SystemEventObserver registry;

    public WifiStateReceiver(SystemEventObserver systemEventObserver) {
        this.registry = systemEventObserver;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            SystemEventObserver systemEventObserver = this.registry;
            // Wi-Fi means NetworkStatus.getNetworkType() equals "1". The value is computed once,
            // so every callback receives the same answer.
            boolean isWifi = TextUtils.equals(NetworkStatus.getNetworkType(), "1");
            List<PlayerCallback> playerCallbacks = (List<PlayerCallback>) systemEventObserver.listeners.get("android.net.conn.CONNECTIVITY_CHANGE");
            if (playerCallbacks != null) {
                // The loop walks a copy, so callbacks that register or unregister during
                // notification cannot disturb it.
                for (PlayerCallback playerCallback : new ArrayList<>(playerCallbacks)) {
                    playerCallback.onChanged(isWifi);
                }
            }
        }
    }
}
