package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Callback that applies a Configuration to a ConstraintSet for the AdCardView it is given.
 */
public interface ConstraintSetUpdater {
    void applyConfiguration(ConstraintSet constraintSet, Configuration configuration, AdCardView adCardView);
}
