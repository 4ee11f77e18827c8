package com.norvabex.sspsdk.internal;

/**
 * Events of a rendered ad view (splash or banner): its clicks and its render state (1 = ready).
 */
public interface BannerListener {
    void onInteraction(ClickBean clickBean);

    void onStateChanged(int state);
}
