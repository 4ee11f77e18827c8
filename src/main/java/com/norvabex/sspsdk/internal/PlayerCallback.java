package com.norvabex.sspsdk.internal;

/**
 * Listener of a SystemEventObserver event (volume or connectivity change); the value is the
 * event's new state (a Float volume, a Boolean connectivity).
 */
public interface PlayerCallback {
    void onChanged(Object value);
}
