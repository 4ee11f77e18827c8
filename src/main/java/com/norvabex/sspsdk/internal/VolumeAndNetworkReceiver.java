/*
 * Listens for volume and connectivity broadcasts and applies them to banner video views reached
 * through a weakly held monitor.
 */
package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.norvabex.sspsdk.R;

import java.lang.ref.WeakReference;

/**
 * 音量及网络变化广播监听
 */
public final class VolumeAndNetworkReceiver extends BroadcastReceiver {
    public final WeakReference<VolumeNetworkMonitor> ownerRef;

    public VolumeAndNetworkReceiver(VolumeNetworkMonitor owner) {
        // Held weakly so the receiver does not keep the monitor alive; once it is collected,
        // broadcasts are ignored.
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            VolumeNetworkMonitor monitor = ownerRef.get();
            if (null == monitor) {
                return;
            }

            JobHolder holder = monitor.volumeListener;
            if (null == holder) {
                return;
            }

            // Stays -1 when there is no audio manager, which counts as not muted.
            float currentVolume = -1;
            AudioManager audioManager = VolumeNetworkMonitor.audioManager;
            if (null != audioManager) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            BannerVideoView bannerVideoView = holder.casting;
            // Muted only when the music stream volume is exactly 0. The player volume and the icon
            // are then switched together.
            bannerVideoView.muted = currentVolume == 0;
            bannerVideoView.applyVolume(bannerVideoView.muted);
            bannerVideoView.volumeView.setImageResource(bannerVideoView.muted ?
                    R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            VolumeNetworkMonitor monitor = ownerRef.get();
            if (null == monitor) {
                return;
            }

            ResourceHolder holder = monitor.networkListener;
            if (null == holder) {
                return;
            }

            // When the network type is "1", playback is attempted as far as auto-play allows; for
            // any other type it is paused.
            if (TextUtils.equals(NetworkStatus.getNetworkType(), "1")) {
                BannerVideoView bannerVideoView = holder.resource;
                bannerVideoView.tryPlay(bannerVideoView.shouldAutoPlay());
            } else {
                holder.resource.pausePlayback();
            }
        }
    }
}
