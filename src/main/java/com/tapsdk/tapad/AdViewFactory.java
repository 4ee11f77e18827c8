package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The small reusable views of the ad screens.
 */
public final class AdViewFactory {
    /** Puts the cover image view into the media container. */
    public static void setupAdContainer(Context context, FrameLayout container, AdViewHolder holder) {
        holder.coverView = new ImageView(context);
        holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(holder.coverView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static ImageView createIcon(Context context, int sizeDp) {
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new OutlineHelper(DimenUtils.dpToPx(sizeDp * 0.25f), true).applyRoundOutline(icon);
        return icon;
    }

    /** A container holding the screen's action button, which it stores in the holder. */
    public static LinearLayout createActionContainer(Context context, AdViewHolder holder) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setText("\u7acb\u5373\u67e5\u770b");
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0, 184, 148));
        background.setCornerRadius(DimenUtils.dpToPx(20f));
        button.setBackground(background);
        holder.actionButton = button;
        container.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    public static FrameLayout createBadge(Context context) {
        FrameLayout badge = new FrameLayout(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        badge.setBackground(circle);
        return badge;
    }

    public static void attachBadgeImage(FrameLayout badge, ImageView image) {
        int padding = DimenUtils.dpToPx(4f);
        badge.setPadding(padding, padding, padding, padding);
        badge.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
