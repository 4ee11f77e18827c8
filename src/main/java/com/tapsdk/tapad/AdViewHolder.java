package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of an ad screen that an AdViewBuilder made and the screen binds.
 */
public final class AdViewHolder {
    public AdCardView cardView;
    public FrameLayout adContainer;
    public ImageView coverView;
    public ImageView iconView;
    public View icon;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout buttonRow;
    public TextView actionButton;
    public FrameLayout contentRoot;
    public LinearLayout infoColumn;
    public FrameLayout leftBadge;
    public ImageView leftBadgeImage;
    public FrameLayout rightBadge;
    public FrameLayout overlayLayout;
}
