/*
 * Forwards a click to closeBySkip on the splash view that the container's skip holder holds,
 * ignoring which view was clicked.
 */
package com.tapsdk.tapad.group.views;

import android.view.View;

public final class SkipClickListener implements android.view.View.OnClickListener {
    public final NativeSplashView container;

    public SkipClickListener(NativeSplashView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View skipView) {
        ((NativeSplashView.SkipHolder) container.skipHolder).splashView.closeBySkip();
    }
}
