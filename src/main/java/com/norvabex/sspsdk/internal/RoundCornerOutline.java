package com.norvabex.sspsdk.internal;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline provider that rounds all corners of a view, or only one side's pair, with radius r.
 */
public final class RoundCornerOutline extends ViewOutlineProvider {
    public final int cornerType;
    public final float r;

    public RoundCornerOutline(int i, float f) {
        this.r = f;
        this.cornerType = i;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The radius is rounded up so that the extension hides the unwanted corners completely.
        // For example, r = 12.3 gives 13 pixels.
        int i = (int) Math.ceil(this.r);
        // the rect is extended past one edge so that only the opposite corners stay rounded
        int decrementChecked = IntOps.decrementChecked(this.cornerType);
        // The code from IntOps.decrementChecked picks the case. 0 rounds all corners; 1 extends
        // right, keeping left corners rounded; 2 extends down, keeping top corners; 3 extends
        // left, keeping right corners; 4 extends up, keeping bottom corners. Any other value
        // leaves the outline untouched.
        if (decrementChecked == 0) {
            outline.setRoundRect(0, 0, width, height, this.r);
        } else if (decrementChecked == 1) {
            outline.setRoundRect(0, 0, width + i, height, this.r);
        } else if (decrementChecked == 2) {
            outline.setRoundRect(0, 0, width, height + i, this.r);
        } else if (decrementChecked == 3) {
            outline.setRoundRect(0 - i, 0, width, height, this.r);
        } else if (decrementChecked != 4) {
        } else {
            outline.setRoundRect(0, 0 - i, width, height, this.r);
        }
    }
}
