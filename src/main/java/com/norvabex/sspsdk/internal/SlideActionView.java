/*
 * An AdActionView whose startAnimation and stopAnimation do nothing, so it shows no animation.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

public final class SlideActionView extends AdActionView {

    public SlideActionView(Context c) {
        super(c);
    }

    @Override
    public final void startAnimation() {
    }

    @Override
    public final void stopAnimation() {
    }
}
