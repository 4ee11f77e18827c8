package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * A shake listener bound to the view it acts for; ShakeController calls it while the view shows.
 */
public abstract class BaseInteraction {
    public final View view;

    public BaseInteraction(View view) {
        this.view = view;
    }

    public abstract void onTrigger();
}
