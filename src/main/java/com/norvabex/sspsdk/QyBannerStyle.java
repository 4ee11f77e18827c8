package com.norvabex.sspsdk;

/**
 * The layout of a banner: title inside, below or above the creative, a strip, or title with button.
 */
public enum QyBannerStyle {
    QYBANNER_TITLEIN, QYBANNER_TITLEBELOW, QYBANNER_TITLEABOVE, QYBANNER_STRIP, QYBANNER_TITLEBUTTON;

    /** Width-to-height ratio of the banner's image (a ConstraintLayout dimensionRatio). */
    public String getImageRadio() {
        return this == QYBANNER_STRIP ? "6.4:1" : "16:9";
    }

    /** Width-to-height ratio of the banner's video. */
    public String getVideoRadio() {
        return "16:9";
    }
}
