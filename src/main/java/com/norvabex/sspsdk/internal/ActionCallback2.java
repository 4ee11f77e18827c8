package com.norvabex.sspsdk.internal;

/**
 * Callback with separate hooks for an action and for a dismissal.
 */
public interface ActionCallback2 {
    void onAction();
    void onDismiss();
}
