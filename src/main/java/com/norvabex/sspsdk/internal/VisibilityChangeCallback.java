/*
 * Callback with two no-argument events, onAction and onDismiss.
 */
package com.norvabex.sspsdk.internal;

public interface VisibilityChangeCallback {
    void onAction();
    void onDismiss();
}
