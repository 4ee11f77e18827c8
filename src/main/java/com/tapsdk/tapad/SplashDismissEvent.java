package com.tapsdk.tapad;

/**
 * Dispatched when a splash view leaves the window.
 */
public final class SplashDismissEvent {
}
