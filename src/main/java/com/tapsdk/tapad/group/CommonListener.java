package com.tapsdk.tapad.group;

/**
 * The error callback every load listener has.
 */
public interface CommonListener {
    void onError(int code, String message);
}
