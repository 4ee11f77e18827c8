/*
 * Declares seven enum constants, the last one UNRECOGNIZED, with an empty constructor.
 */
package com.tapsdk.tapad;

public enum AdDisplayThresholdType {
    SCREEN_AREA_PERCENT,
    AD_AREA_PERCENT,
    AD_WIDTH_PIXEL,
    IMAGE_DISPLAY_MILLISECONDS,
    AD_DISPLAY_MILLISECONDS,
    VIDEO_PLAY_MILLISECONDS,
    UNRECOGNIZED;

    AdDisplayThresholdType() {
    }
}
