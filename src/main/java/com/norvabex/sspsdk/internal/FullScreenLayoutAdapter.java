/*
 * Lays out an ad card's full-screen children for the current orientation in a single ConstraintSet
 * pass. applyConfiguration clones the card's constraints, rebuilds the background, creative, app
 * icon and name, title, call-to-action button, control icons, developer info, badge and optional
 * action view, then applies the set back to the card. Landscape puts a fixed-size rounded
 * background behind the creative and stacks icon, name, title and button in a column to its right.
 * Portrait hides the background, icon and name, sizes the creative from the screen and places the
 * button under it. Text sizes, paddings, clipping and icon layout params are changed on the views
 * themselves, outside the set.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * The {@link ConstraintSetUpdater} implementation laying out the full screen ad views
 * for the current orientation.
 */
public final class FullScreenLayoutAdapter implements ConstraintSetUpdater {

    /**
     * The ad view whose children are laid out.
     */
    public final AdCardView adView;

    /**
     * Radius handed unchanged to every DisplayUtils.clipToRoundedCorners call below; no dp
     * conversion is done here.
     */
    public final int cornerRadius;

    /**
     * Constructor for respective base views.
     *
     * @param adView The ad view.
     * @param cornerRadius The corner radius.
     */
    public FullScreenLayoutAdapter(AdCardView adView, int cornerRadius) {
        this.adView = adView;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Constraint ids are cloned from and applied to the adCardView argument, while the views that
     * get resized, padded and clipped, the aspect ratio, the config and the context all come from
     * the adView field.
     */
    @Override
    public final void applyConfiguration(
            ConstraintSet cSet, Configuration configuration, AdCardView adCardView) {
        // Any orientation other than ORIENTATION_LANDSCAPE, ORIENTATION_UNDEFINED included, takes
        // the portrait branch.
        boolean isCurrentLandscape =
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Set before branching; the portrait branch overwrites it with false, so after the call it
        // is true only for landscape.
        adView.fullScreen = true;

        if (isCurrentLandscape) {
            Context context = adView.getContext();
            // Cloning keeps every constraint of ids not touched below as they are on the card;
            // most blocks then clear their own id before rebuilding it from scratch.
            cSet.clone(adCardView);

            cSet.setVisibility(R.id.qy_full_screen_app_icon, View.VISIBLE);
            cSet.setVisibility(R.id.qy_full_screen_app_name, View.VISIBLE);
            cSet.setVisibility(R.id.qy_full_screen_background, View.VISIBLE);

            int bgWidth = DisplayUtils.dpToPx(context, 335.5F);
            // Same dp to px rounding used throughout: density times dp plus 0.5, truncated. At
            // density 3.0 this gives 3.0 * 285 + 0.5 = 855.5, so 855 px.
            int bgHeight = (int) (context.getResources().getDisplayMetrics().density * 285.0F + 0.5F);
            // full screen background block
            cSet.clear(R.id.qy_full_screen_background);
            // Fixed width and height with all four edges tied to the parent centres the background
            // in the card.
            cSet.constrainWidth(R.id.qy_full_screen_background, bgWidth);
            cSet.constrainHeight(R.id.qy_full_screen_background, bgHeight);
            cSet.connect(R.id.qy_full_screen_background,
                    ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_background,
                    ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            cSet.connect(R.id.qy_full_screen_background,
                    ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cSet.connect(R.id.qy_full_screen_background,
                    ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            // Clipping acts on the view directly, so it stays in effect even though the set itself
            // knows nothing of it.
            DisplayUtils.clipToRoundedCorners((View) this.adView.backgroundView, (float) cornerRadius);

            // image view block
            cSet.clear(R.id.qy_full_screen_main_creative);
            // The creative fills the background's height and takes its width from the aspect
            // ratio. For example, 855 px at a ratio of 16/9 gives 1520 px. Only its left edge is
            // anchored horizontally, so it grows rightwards from the background's left side.
            cSet.constrainWidth(R.id.qy_full_screen_main_creative, (int) (bgHeight * adView.aspectRatio));
            cSet.constrainHeight(R.id.qy_full_screen_main_creative, bgHeight);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP);
            DisplayUtils.clipToRoundedCorners(this.adView.creativeView, cornerRadius, 2);

            // app icon
            cSet.clear(R.id.qy_full_screen_app_icon);
            // The app icon is a 50 dp square.
            cSet.constrainWidth(R.id.qy_full_screen_app_icon,
                    (int) (context.getResources().getDisplayMetrics().density * 50.0F + 0.5F));
            cSet.constrainHeight(R.id.qy_full_screen_app_icon,
                    (int) (context.getResources().getDisplayMetrics().density * 50.0F + 0.5F));
            // Icon, name and title are each tied left and right to the button, so they share its
            // horizontal span and centre over it.
            cSet.connect(R.id.qy_full_screen_app_icon,
                    ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_app_icon,
                    ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
            cSet.connect(R.id.qy_full_screen_app_icon,
                    ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.TOP);
            // Icon, name and title form a vertical chain from the creative's top down to the
            // button's top. Packed style on the chain head keeps the three together, centred in
            // that span.
            cSet.connect(R.id.qy_full_screen_app_icon,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_app_name, ConstraintSet.TOP);
            cSet.setVerticalChainStyle(R.id.qy_full_screen_app_icon, ConstraintSet.CHAIN_PACKED);

            // app name
            cSet.clear(R.id.qy_full_screen_app_name);
            // Width 0 is match-constraint, so the name stretches between the button's left and
            // right edges; its height wraps its text.
            cSet.constrainWidth(R.id.qy_full_screen_app_name, 0);
            cSet.constrainHeight(R.id.qy_full_screen_app_name, ConstraintSet.WRAP_CONTENT);
            cSet.connect(R.id.qy_full_screen_app_name,
                    ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_app_name,
                    ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
            // 7 dp gaps separate the name from the icon above and the title below.
            cSet.connect(R.id.qy_full_screen_app_name,
                    ConstraintSet.TOP, R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM,
                    (int) (context.getResources().getDisplayMetrics().density * 7.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_app_name,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_title, ConstraintSet.TOP,
                    (int) (context.getResources().getDisplayMetrics().density * 7.0F + 0.5F));
            cSet.setVerticalChainStyle(R.id.qy_full_screen_app_name, ConstraintSet.CHAIN_PACKED);

            // title
            final TextView title = adView.titleView;
            cSet.clear(R.id.qy_full_screen_ad_title);
            cSet.constrainWidth(R.id.qy_full_screen_ad_title, 0);
            cSet.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
            cSet.connect(R.id.qy_full_screen_ad_title,
                    ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_ad_title,
                    ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
            cSet.connect(R.id.qy_full_screen_ad_title,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
            cSet.connect(R.id.qy_full_screen_ad_title,
                    ConstraintSet.TOP, R.id.qy_full_screen_app_name, ConstraintSet.BOTTOM);
            cSet.setVerticalChainStyle(R.id.qy_full_screen_ad_title, ConstraintSet.CHAIN_PACKED);
            // These view settings persist across orientation changes; when the title is not
            // hidden, the portrait branch overwrites them.
            title.setBackgroundColor(Color.TRANSPARENT);
            title.setMaxLines(2);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            title.setVisibility(View.VISIBLE);
            title.setTextColor(ContextCompat.getColor(context, R.color.qy_text_color_black_65alpha));

            // call-to-action button
            cSet.clear(R.id.qy_full_screen_ad_button);
            // The button's width spans from 20 dp right of the creative to 20 dp inside the
            // background's right edge. With no top anchor, it hangs 18 percent of bgHeight above
            // the background's bottom, e.g. (int) (855 * 0.18) = 153 px.
            cSet.constrainWidth(R.id.qy_full_screen_ad_button, ConstraintSet.MATCH_CONSTRAINT);
            cSet.constrainHeight(R.id.qy_full_screen_ad_button,
                    (int) (context.getResources().getDisplayMetrics().density * 36.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT,
                    (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT,
                    (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM,
                    (int) (bgHeight * 0.18));

            // close button & video volume button & developer info block
            final AdConfig adConfig = adView.adConfig;
            int ctrlBarMarginTop = (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F);
            // With no config, columns default to 1 and clip count to 2. That means the controls
            // anchor to the background, the close icon goes at its top right, and the volume icon
            // at its top left.
            int ctrlBarColumns = adConfig == null ? 1 : adConfig.clipColumns;
            int ctrlBarClipSize = adConfig == null ? 2 : adConfig.clipCount;
            // Two columns anchor the close icon to the creative; any other value anchors it to the
            // background.
            int ctrlBarAnchorId = ctrlBarColumns == 2 ?
                    R.id.qy_full_screen_main_creative : R.id.qy_full_screen_background;
            boolean useEndMargin = ctrlBarClipSize == 2;
            // The close, volume, developer info and badge ids are never cleared, so these
            // connections are added on top of the cloned ones. The 12 dp top margin is reused as
            // the side margin.
            cSet.connect(R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.TOP, ctrlBarAnchorId, ConstraintSet.TOP, ctrlBarMarginTop);
            if (useEndMargin) {
                cSet.connect(R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.RIGHT, ctrlBarAnchorId, ConstraintSet.RIGHT, ctrlBarMarginTop);
            } else {
                cSet.connect(R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.LEFT, ctrlBarAnchorId, ConstraintSet.LEFT, ctrlBarMarginTop);
            }

            // The volume icon shares the close icon's top and sits at the opposite side. Its
            // horizontal anchor is always the background, whatever ctrlBarAnchorId is.
            cSet.connect(R.id.qy_full_screen_ad_video_volume,
                    ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, 0);
            if (useEndMargin) {
                cSet.connect(R.id.qy_full_screen_ad_video_volume,
                        ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, ctrlBarMarginTop);
            } else {
                cSet.connect(R.id.qy_full_screen_ad_video_volume,
                        ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, ctrlBarMarginTop);
            }

            // Developer info is pinned 4 dp from each side and 20 dp above the card's bottom; the
            // badge sits 4 dp from the bottom-left corner.
            cSet.connect(R.id.qy_card_app_developer_info,
                    ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
            cSet.connect(R.id.qy_card_app_developer_info,
                    ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
            cSet.connect(R.id.qy_card_app_developer_info,
                    ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));

            // ad badge
            cSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));

            AdActionView actionView = adView.actionView;
            // The action view, when present, covers the bottom half of the creative at full
            // creative width. With bgHeight 855 it is 427 px tall with 106 px top padding.
            if (actionView != null) {
                // action view
                cSet.clear(R.id.qy_full_screen_action);
                cSet.constrainHeight(R.id.qy_full_screen_action, bgHeight / 2);
                cSet.constrainWidth(R.id.qy_full_screen_action, 0);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT,
                        R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, 0);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT,
                        R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, 0);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM,
                        R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
                DisplayUtils.clipToRoundedCorners(actionView, cornerRadius, 2);
                actionView.setPadding(0, bgHeight / 8, 0, 0);

                TextView subtitleText = actionView.subTitleView;
                if (subtitleText != null) {
                    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                }
                TextView titleText = actionView.titleView;
                if (titleText != null) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                }
                // The action icon becomes a 39 dp square. Its layout params are edited only when
                // the view already has some, and requestLayout on the action view makes the new
                // size get measured.
                int diameter = (int) (context.getResources().getDisplayMetrics().density * 39.0F + 0.5F);
                int wrapSize = (int) (context.getResources().getDisplayMetrics().density * 39.0F + 0.5F);
                View iconView = actionView.iconView;
                if (iconView != null) {
                    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = diameter;
                        layoutParams.height = wrapSize;
                        actionView.iconView.setLayoutParams(layoutParams);
                        actionView.requestLayout();
                    }
                }
            }

            // Only now do the constraint changes reach the card; the view-level changes above are
            // already in effect.
            cSet.applyTo(adCardView);
        } else {
            Context context = adView.getContext();

            // Landscape-only blocks are hidden here, so the portrait layout shows the creative,
            // title, button, controls, badge, developer info and action view.
            adView.fullScreen = false;

            cSet.clone(adCardView);

            cSet.setVisibility(R.id.qy_full_screen_app_icon, View.GONE);
            cSet.setVisibility(R.id.qy_full_screen_app_name, View.GONE);
            cSet.setVisibility(R.id.qy_full_screen_background, View.GONE);

            // image view block
            float maxCreativeWidth = context.getResources().getDisplayMetrics().widthPixels * 0.872F;
            // The creative is capped at 87.2 percent of screen width and 70 percent of screen
            // height. The height is the smaller of width-cap over ratio and the height cap, and
            // the width follows from that height.
            float maxCreativeHeight = DisplayUtils.getScreenHeight(context) * 0.7F;
            float calcCreativeHeight = Math.min(maxCreativeWidth / adView.aspectRatio, maxCreativeHeight);
            // For a 1080 by 2340 screen at 16/9: 941.76 / 1.778 = 529.74, below 1638, so the
            // creative is 942 by 530. At 9/16 the quotient 1674.24 exceeds 1638, giving 921 by
            // 1638. A ratio of 0 makes the quotient infinite, so the height is the cap and the
            // width rounds to 0.
            int creativeWidth = Math.round(adView.aspectRatio * calcCreativeHeight);
            int creativeHeight = Math.round(calcCreativeHeight);

            // block creative
            cSet.clear(R.id.qy_full_screen_main_creative);
            cSet.constrainWidth(R.id.qy_full_screen_main_creative, creativeWidth);
            cSet.constrainHeight(R.id.qy_full_screen_main_creative, creativeHeight);
            // The creative is centred horizontally in the parent. It and the button form a packed
            // vertical chain from the parent's top to its bottom, 12 dp apart, so the pair is
            // centred vertically.
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cSet.connect(R.id.qy_full_screen_main_creative,
                    ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.TOP,
                    (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F));
            cSet.setVerticalChainStyle(R.id.qy_full_screen_main_creative, ConstraintSet.CHAIN_PACKED);
            DisplayUtils.clipToRoundedCorners(this.adView.creativeView, (float) cornerRadius);

            // title block
            final TextView title = adView.titleView;
            // A hidden title is only made invisible and keeps its cloned constraints. Otherwise it
            // is rebuilt to overlay the creative's bottom edge. Without an action view it gets a
            // gradient backdrop and a fixed 60 dp height; with one, its height wraps its text over
            // a transparent background.
            if (!adView.titleHidden) {
                cSet.clear(R.id.qy_full_screen_ad_title);
                if (adView.actionView == null) {
                    title.setBackgroundResource(R.drawable.qy_gradient_black_100_to_0_bg);
                    cSet.constrainHeight(R.id.qy_full_screen_ad_title,
                            (int) (context.getResources().getDisplayMetrics().density * 60.0F + 0.5F));
                } else {
                    cSet.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
                    title.setBackgroundColor(Color.TRANSPARENT);
                }

                cSet.constrainWidth(R.id.qy_full_screen_ad_title, 0);
                cSet.connect(R.id.qy_full_screen_ad_title,
                        ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT);
                cSet.connect(R.id.qy_full_screen_ad_title,
                        ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT);
                cSet.connect(R.id.qy_full_screen_ad_title,
                        ConstraintSet.BOTTOM, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM);
                // Padding is 7 dp left, 12 dp top, 40 dp right and 7 dp bottom; one bottom-aligned
                // white line at 15 dp.
                title.setPadding(
                        (int) (context.getResources().getDisplayMetrics().density * 7.0F + 0.5F),
                        (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F),
                        (int) (context.getResources().getDisplayMetrics().density * 40.0F + 0.5F),
                        (int) (context.getResources().getDisplayMetrics().density * 7.0F + 0.5F)
                );
                title.setMaxLines(1);
                title.setGravity(Gravity.BOTTOM);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
                title.setTextColor(Color.WHITE);
                DisplayUtils.clipToRoundedCorners((View) title, (float) cornerRadius);
            } else {
                cSet.setVisibility(R.id.qy_full_screen_ad_title, View.INVISIBLE);
            }

            // call-to-action button
            cSet.clear(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            // Matching creativeWidth lines the button up with the creative above it.
            cSet.constrainWidth(R.id.qy_full_screen_ad_button, creativeWidth);
            cSet.constrainHeight(R.id.qy_full_screen_ad_button,
                    (int) (context.getResources().getDisplayMetrics().density * 36.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            cSet.connect(R.id.qy_full_screen_ad_button,
                    ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            cSet.setVerticalChainStyle(R.id.qy_full_screen_ad_button, ConstraintSet.CHAIN_PACKED);

            // close button & video volume button
            AdCardView adCardView1 = adView;
            AdConfig adConfig = adCardView1.adConfig;
            Context context1 = adCardView1.getContext();
            int marginTop = DisplayUtils.dpToPx(context1, 12.0F);
            // Unlike landscape, the anchor is always the creative and the column count is not
            // read. A null config or a clip count of 2 puts the close icon at the creative's top
            // right and the volume icon at its top left; otherwise they swap sides.
            boolean useEndMargin = adConfig == null || adConfig.clipCount == 2;

            cSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, R.id.qy_full_screen_main_creative,
                    ConstraintSet.TOP, marginTop);
            if (useEndMargin) {
                cSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative,
                        ConstraintSet.RIGHT, marginTop);
            } else {
                cSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative,
                        ConstraintSet.LEFT, marginTop);
            }

            cSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.TOP, 0);
            if (useEndMargin) {
                cSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative,
                        ConstraintSet.LEFT, marginTop);
            } else {
                cSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative,
                        ConstraintSet.RIGHT, marginTop);
            }

            // ad badge
            cSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
            cSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));

            // developer info block
            cSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            cSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            cSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));

            AdActionView actionView = adView.actionView;
            // The action view covers the bottom half of the creative, with a top padding of a
            // seventh of its height. For a 530 px creative that is 265 px tall with 75 px padding.
            if (actionView != null) {
                // action view
                cSet.clear(R.id.qy_full_screen_action);
                cSet.constrainHeight(R.id.qy_full_screen_action, creativeHeight / 2);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT,
                        R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, 0);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT,
                        R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, 0);
                cSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM,
                        R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
                DisplayUtils.clipToRoundedCorners((View) actionView, (float) cornerRadius);
                actionView.setPadding(0, creativeHeight / 7, 0, 0);

                TextView subtitleText = actionView.subTitleView;
                if (subtitleText != null) {
                    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                }
                TextView titleText = actionView.titleView;
                if (titleText != null) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                }
                // In portrait the action icon is an 80 dp square and the texts are larger, at 12
                // and 16 dp.
                int iconWidth = (int) (context.getResources().getDisplayMetrics().density * 80.0F + 0.5F);
                int iconHeight = (int) (context.getResources().getDisplayMetrics().density * 80.0F + 0.5F);
                View iconView = actionView.iconView;
                if (iconView != null) {
                    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = iconWidth;
                        layoutParams.height = iconHeight;
                        actionView.iconView.setLayoutParams(layoutParams);
                        actionView.requestLayout();
                    }
                }
            }

            // Writes the portrait constraints to the card, the same final step as in landscape.
            cSet.applyTo(adCardView);
        }
    }

}
