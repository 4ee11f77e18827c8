package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * Runs NativeImageAdView.handleView on the stored view once the task reports onFinish.
 */
public final class ViewActionTask implements TaskCallback {
    public final NativeImageAdView owner;
    public final View view;

    public ViewActionTask(NativeImageAdView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    // com.norvabex.sspsdk.internal.TaskCallback
    public final void onFinish() {
        NativeImageAdView.handleView(owner, view);
    }
}
