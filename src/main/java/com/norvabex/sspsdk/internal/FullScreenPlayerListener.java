/*
 * Maps AdPlayListener callbacks onto an ExtendedAdContainerView. onSizeChange reports a player
 * error with its two codes, and onStop reapplies the mute state and flags the player. onResume,
 * also reached through onAdEnd, shows the volume button and hides the title unless keepTitle is
 * set. onAdPrepared reports video completion, onAdProgress records the position, and
 * onVolumeChange keeps the muted flag, the player's sound and the volume icon in step.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.sspsdk.R;

public final class FullScreenPlayerListener extends AdPlayListener {
    public final ExtendedAdContainerView owner;

    public FullScreenPlayerListener(ExtendedAdContainerView extendedAdContainerView) {
        owner = extendedAdContainerView;
    }

    @Override
    public final void onSizeChange(int width, int height) {
        // A player error: its what and extra codes go into the error text.
        owner.adSession.reportError("media player error, what:" + width
                + ";ext:" + height);
    }

    @Override
    public final void onStop() {
        // Prepared: the mute state is reapplied and the player is marked to loop.
        owner.videoController.setSoundEnabled(!owner.muted);
        VideoPlayer videoPlayer = owner.videoController.player;
        if (videoPlayer != null) {
            videoPlayer.stopped = true;
        }
    }

    @Override
    public final void onResume() {
        // Any exception, such as a missing view id, is swallowed. videoStarted is set before the
        // lookups, so it stays true either way.
        try {
            owner.videoStarted = true;
            owner.findViewById(R.id.qy_full_screen_ad_video_volume)
                    .setVisibility(View.VISIBLE);
            if (!owner.keepTitle) {
                owner.findViewById(R.id.qy_full_screen_ad_title).setVisibility(View.INVISIBLE);
            }
        } catch(Exception unused) {}
    }

    @Override
    public final void onAdPrepared(AdData ad) {
        owner.adSession.reportVideoComplete();
    }

    @Override
    public final void onAdProgress(AdData adData, long total, long position){
        // The position goes into the session's lastTouchTime field and, truncated to int, to the
        // progress tracker.
        owner.adSession.lastTouchTime = position;
        AdEventTracker.getInstance().reportVideoProgress((int) position, owner.adSession.ad);
    }

    @Override
    public final void onVolumeChange(float volume) {
        // Two separate checks: a positive volume unmutes only when muted, and zero or less mutes
        // only when unmuted, so repeated values change nothing.
        if (volume > 0.0f && owner.muted) {
            owner.videoController.setSoundEnabled(true);
            owner.volumeButton.setImageResource(R.drawable.qy_ic_volume_on_with_bg);
            owner.muted = false;
        }

        if (volume <= 0.0f && !owner.muted) {
            owner.videoController.setSoundEnabled(false);
            owner.volumeButton.setImageResource(R.drawable.qy_ic_volume_off_with_bg);
            owner.muted = true;
        }
    }

    @Override
    public final void onAdEnd(AdData adData) {
        owner.videoController.setSoundEnabled(!owner.muted);
        // Reapplies the sound from muted, reuses onResume for the UI, then reports the play start.
        onResume();
        owner.adSession.reportPlayStart();
    }
}
