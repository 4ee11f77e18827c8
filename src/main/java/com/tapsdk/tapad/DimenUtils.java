package com.tapsdk.tapad;

import android.content.res.Resources;

/**
 * dp to px on the system display metrics, for code that has no context at hand.
 */
public final class DimenUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
