package com.norvabex.sspsdk.internal;

/**
 * Callbacks of an EmptyView: the watched view became visible enough, it was detached, and the
 * window focus changed.
 */
public interface SplashViewListener {
    void onViewReady(ViewInfo viewInfo);

    void onViewDetached();

    void onWindowFocusChanged(boolean hasFocus);
}
