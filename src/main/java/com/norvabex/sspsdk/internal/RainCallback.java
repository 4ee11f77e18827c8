package com.norvabex.sspsdk.internal;

/**
 * Told when a red-packet rain has run its full duration.
 */
public interface RainCallback {
    void onRainEnd();
}
