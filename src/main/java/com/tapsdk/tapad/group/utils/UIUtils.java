package com.tapsdk.tapad.group.utils;

import android.content.Context;

public final class UIUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
