package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class AdActionView extends BaseAdView {
    public TextView textView;
    public TextView titleView;
    public View actionView;
    public ResultCallback2 callback;
    public boolean ready = false;

    public AdActionView(Context mContext) {
        super(mContext);
    }

    public abstract void bindEvents();

    public abstract void unbindEvents();

    /**
     * Does nothing until titleView is set; textView is never touched here.
     */
    public void setText(String str) {
        if (this.titleView != null) {
            this.titleView.setText(str);
        }
    }

    /**
     * Events are bound on attach and unbound on detach; subclasses must keep bindEvents and
     * unbindEvents symmetric.
     */
    @Override
    public final void onAttach() {
        bindEvents();
    }

    @Override
    public final void onDetach() {
        unbindEvents();
    }
}
