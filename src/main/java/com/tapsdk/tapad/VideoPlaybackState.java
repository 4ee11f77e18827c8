package com.tapsdk.tapad;

/**
 * Progress of one splash video: position and duration in ms, updated by its player.
 */
public final class VideoPlaybackState {
    public volatile int positionMs;
    public volatile int durationMs;
}
