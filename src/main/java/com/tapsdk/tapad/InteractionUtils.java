package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class InteractionUtils {
    public static boolean isShakeEnabled(AdInfo.InteractionInfo info) {
        return info != null && info.shakeEnabled;
    }
}
