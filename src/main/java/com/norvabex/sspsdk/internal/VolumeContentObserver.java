package com.norvabex.sspsdk.internal;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the system volume settings: when the music volume changed, every listener of
 * "android.media.VOLUME_CHANGED_ACTION" gets the new volume (a Float).
 */
public final class VolumeContentObserver extends ContentObserver {
    public final SystemEventObserver owner;

    public VolumeContentObserver(SystemEventObserver owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (owner.audioManager == null) {
            return;
        }
        float volume = owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == owner.volumeLevel) {
            return;
        }
        owner.volumeLevel = volume;
        List<PlayerCallback> callbacks = (List<PlayerCallback>) owner.listeners.get("android.media.VOLUME_CHANGED_ACTION");
        if (callbacks != null) {
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onChanged(volume);
            }
        }
    }
}
