/*
 * Plain mutable record of a view and its placement. slot, position and timestamp start at -1, and
 * viewIndex and viewType start at 0.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

public final class ViewInfo {
    public int slot     = -1;
    public int position = -1;
    public View view;
    public int viewIndex;
    public long timestamp = -1L;
    public String tag;
    public int viewType;

    public ViewInfo() {
    }
}
