/*
 * Passes touch callbacks from DirichletAdNativeContainer to the container's click recorder. A
 * touch on a click view records that view, and a touch anywhere else clears the recorded view.
 */
package com.tapsdk.tapad.group.views;

import android.view.MotionEvent;
import android.view.View;

public final class SplashClickTouchListener implements DirichletAdNativeContainer.OnClickViewTouchListener {
    public final NativeSplashView container;

    public SplashClickTouchListener(NativeSplashView container) {
        this.container = container;
    }

    @Override
    public final void onClickViewTouched(View clickView, MotionEvent event) {
        container.clickRecorder.recordNativeSplashClickView(clickView);
    }

    @Override
    public final void onNonClickViewTouched(MotionEvent event) {
        container.clickRecorder.clearNativeSplashClickView();
    }
}
