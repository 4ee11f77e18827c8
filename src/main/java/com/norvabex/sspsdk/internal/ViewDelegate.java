package com.norvabex.sspsdk.internal;

import android.view.View;
import android.widget.TextView;

/**
 * Views that follow a download button's state: a label showing prefix plus the source's text, and
 * a companion view hidden with it while the download runs.
 */
public final class ViewDelegate {
    public TextView labelView;
    public TextView textSource;
    public View companionView;
    public String labelPrefix;
}
