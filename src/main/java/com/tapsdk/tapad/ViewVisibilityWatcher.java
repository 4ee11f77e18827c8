package com.tapsdk.tapad;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;

/**
 * Runs its callback once, the first time the watched view is shown with at least half of its area
 * on screen.
 */
public final class ViewVisibilityWatcher implements ViewTreeObserver.OnPreDrawListener {
    public static final class TrackerHolder {
        public ExposureTrackerObject exposureTracker;

        public void setExposureTracker(ExposureTrackerObject exposureTracker) {
            this.exposureTracker = exposureTracker;
        }
    }

    public final View root;
    public final Runnable onVisible;
    public final TrackerHolder trackerHolder = new TrackerHolder();
    public boolean fired;

    public ViewVisibilityWatcher(View root, Runnable onVisible) {
        this.root = root;
        this.onVisible = onVisible;
        root.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        if (!fired && isHalfVisible()) {
            fired = true;
            root.getViewTreeObserver().removeOnPreDrawListener(this);
            onVisible.run();
        }
        return true;
    }

    public boolean isHalfVisible() {
        if (!root.isShown() || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!root.getGlobalVisibleRect(rect)) {
            return false;
        }
        return 2L * rect.width() * rect.height() >= (long) root.getWidth() * root.getHeight();
    }
}
