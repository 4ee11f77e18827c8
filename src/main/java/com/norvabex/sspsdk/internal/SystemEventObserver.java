/*
 * Process-wide singleton that keeps PlayerCallback lists keyed by event type. A system observer
 * for a type is registered only while at least one listener exists for it. Volume events use a
 * VolumeContentObserver on Settings.System, and connectivity events use a WifiStateReceiver for
 * CONNECTIVITY_ACTION. Other event types only store listeners. Removing the last listener of a
 * type unregisters its observer and clears its flag, so the next registration registers again.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SystemEventObserver {

    public static volatile SystemEventObserver instance;
    public final Context context;
    public final AudioManager audioManager;
    public final HashMap listeners = new HashMap<>();

    public VolumeContentObserver volumeObserver;
    public WifiStateReceiver connectivityReceiver;
    public boolean volumeRegistered = false;
    public boolean connectivityRegistered = false;

    public float volumeLevel = -1f;

    public SystemEventObserver(Context context) {
        // Only the context from the first getInstance call is kept, and it is converted to the
        // application context. Later calls ignore their argument.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static SystemEventObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemEventObserver.class) {
                if (instance == null) {
                    instance = new SystemEventObserver(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void unregisterListener(String eventType, PlayerCallback listener) {
        List<PlayerCallback> list = (List<PlayerCallback>) listeners.get(eventType);
        if (list == null) {
            return;
        }

        // registerListener never adds duplicates, so one remove takes the listener out completely.
        list.remove(listener);
        if (!list.isEmpty()) {
            return;
        }

        // From here on the type has no listeners, so its map entry and system registration are
        // dropped.
        listeners.remove(eventType);
        if ("android.media.VOLUME_CHANGED_ACTION".equals(eventType)) {
            if (volumeObserver != null) {
                try {
                    context.getContentResolver().unregisterContentObserver(volumeObserver);
                } catch (Exception e) {
                    // ignore
                }
            }
            // Cleared even when unregistering threw, so the next registration tries again.
            volumeRegistered = false;
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(eventType)) {
            if (connectivityReceiver != null) {
                try {
                    context.unregisterReceiver(connectivityReceiver);
                } catch (Exception e) {
                    // ignore
                }
            }
            connectivityRegistered = false;
        }
    }

    @SuppressWarnings("unchecked")
    public void registerListener(String eventType, PlayerCallback listener) {
        // A null listener is ignored, so no empty list is created for it.
        if (listener == null) {
            return;
        }

        List<PlayerCallback> list = (List<PlayerCallback>) listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }

        if (!list.contains(listener)) {
            list.add(listener);
        }

        // Registers only once per type; later listeners just join the list while the flag is true.
        if ("android.media.VOLUME_CHANGED_ACTION".equals(eventType) && !volumeRegistered) {
            if (volumeObserver == null) {
                // The Handler uses the looper of the thread that makes the first volume
                // registration.
                volumeObserver = new VolumeContentObserver(this, new Handler());
            }
            try {
                // notifyForDescendants is true, so changes anywhere under Settings.System are
                // observed, not just volume.
                context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, volumeObserver);
                // If registration throws, the flag stays false and the next registerListener for
                // this type retries.
                volumeRegistered = true;
            } catch (Exception e) {
                // ignore
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(eventType) && !connectivityRegistered) {
            if (connectivityReceiver == null) {
                connectivityReceiver = new WifiStateReceiver(this);
            }
            try {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver, filter);
                // As with volume, a failed registration leaves the flag false so a later call
                // retries.
                connectivityRegistered = true;
            } catch (Exception e) {
                // ignore
            }
        }
    }

}
