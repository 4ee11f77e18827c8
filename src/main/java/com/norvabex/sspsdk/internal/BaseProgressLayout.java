package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base for progress overlays bound to a player; subclasses render its state code.
 */
public abstract class BaseProgressLayout extends FrameLayout {
    public AdStateMachine player;

    public BaseProgressLayout(Context context) {
        super(context);
    }

    public abstract void setPlayState(int i);
}
