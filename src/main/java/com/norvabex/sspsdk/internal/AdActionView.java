/*
 * Abstract ad view that holds optional text, icon and action child views plus a click callback,
 * and ties its animation to the attach lifecycle: onAttach starts it and onDetach stops it, and
 * both are final, so subclasses supply only startAnimation and stopAnimation.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class AdActionView extends BaseAdView {
    public TextView textView;
    public TextView titleView;
    public TextView subTitleView;
    public View iconView;
    public View actionView;
    public ActionViewClickCallback callback;
    public boolean ready = false;

    public AdActionView(Context mContext) {
        super(mContext);
    }

    public abstract void startAnimation();

    public abstract void stopAnimation();

    /**
     * Writes to titleView, not textView; when no subclass has assigned titleView the call does
     * nothing.
     */
    public void setText(String str) {
        if (this.titleView != null) {
            this.titleView.setText(str);
        }
    }

    /** Shows the subtitle under the title. */
    public void setSubTitle(String subTitle) {
        if (this.subTitleView != null) {
            this.subTitleView.setText(subTitle);
            this.subTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Events are bound on attach and unbound on detach; subclasses must keep startAnimation and
     * stopAnimation symmetric.
     */
    @Override
    public final void onAttach() {
        startAnimation();
    }

    @Override
    public final void onDetach() {
        stopAnimation();
    }
}
