package com.norvabex.sspsdk;

/**
 * The layout of a banner: title inside, below or above the creative, a strip, or title with button.
 */
public enum QyBannerStyle {
    QYBANNER_TITLEIN, QYBANNER_TITLEBELOW, QYBANNER_TITLEABOVE, QYBANNER_STRIP, QYBANNER_TITLEBUTTON
}
