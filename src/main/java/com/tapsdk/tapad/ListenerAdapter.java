/*
 * Implements the app-card click callback and holds a splash ad view.
 */
package com.tapsdk.tapad;

public final class ListenerAdapter implements AppInfoCard.ClickCallback {
    public final SplashAdView target;

    public ListenerAdapter(SplashAdView history) {
        this.target = history;
    }
}
