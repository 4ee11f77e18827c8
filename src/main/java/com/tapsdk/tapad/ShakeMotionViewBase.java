package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.internal.ui.views.shake.ShakeMotionView;

/**
 * The shake prompt that is backed by the device's motion sensors (SplashAdView wires a
 * ShakeDetector only to this kind).
 */
public class ShakeMotionViewBase extends ShakeMotionView {
    public ShakeMotionViewBase(Context context) {
        super(context);
    }
}
