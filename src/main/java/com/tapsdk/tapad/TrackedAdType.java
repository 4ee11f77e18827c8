package com.tapsdk.tapad;

/**
 * Ad kinds of the AD_TAP views' own events.
 */
public enum TrackedAdType {
    SplashAd
}
