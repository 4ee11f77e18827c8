/*
 * Runnable that hands a configuration change to an AdCardView's configChangeHandler, passing a
 * fresh ConstraintSet, the new Configuration and the view itself; it does nothing when the view
 * has no handler.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;

import androidx.constraintlayout.widget.ConstraintSet;

public final class ConfigurationUpdateTask implements Runnable {
    public final Configuration config;
    public final AdCardView target;

    /**
     * Configuration 更新任务
     */
    public ConfigurationUpdateTask(AdCardView target, Configuration config) {
        this.target = target;
        this.config = config;
    }

    @Override
    public void run() {
        AdCardView target = this.target;
        Configuration config = this.config;
        if (target.configChangeHandler != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            target.configChangeHandler.applyConfiguration(constraintSet, config, target);
        }
    }
}
