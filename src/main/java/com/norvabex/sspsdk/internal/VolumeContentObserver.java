package com.norvabex.sspsdk.internal;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the system settings for a change of the music volume and tells the volume listeners of
 * the observer its new level (a Float, 0..1).
 */
public final class VolumeContentObserver extends ContentObserver {
    public final SystemEventObserver owner;

    public VolumeContentObserver(SystemEventObserver owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        AudioManager audio = owner.audioManager;
        if (audio == null) {
            return;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float level = max <= 0 ? 0f : audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
        if (level == owner.volumeLevel) {
            return;
        }
        owner.volumeLevel = level;
        List<PlayerCallback> list = (List<PlayerCallback>) owner.listeners.get("android.media.VOLUME_CHANGED_ACTION");
        if (list != null) {
            for (PlayerCallback callback : new ArrayList<>(list)) {
                callback.onChanged(level);
            }
        }
    }
}
