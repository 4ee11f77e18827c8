package com.norvabex.sspsdk;

/**
 * When a video creative starts by itself: always, on Wi-Fi only, or only when tapped.
 */
public enum QyVideoPlayOption {
    ALWAYS, WIFI, MANUAL
}
