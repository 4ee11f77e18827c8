package com.tapsdk.tapad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Builds one layout of an ad screen into its root and fills the holder with the views to bind.
 */
public interface AdViewBuilder {
    int getViewType();

    void buildContent(Context context, RelativeLayout root, AdViewHolder holder, AdInfo adInfo);
}
