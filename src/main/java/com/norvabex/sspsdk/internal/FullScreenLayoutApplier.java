/*
 * Rebuilds a full-screen ad card's constraints for the current orientation. It clones the view's
 * constraints, hides the app icon, name and background, and fits the main creative to the panel's
 * aspect ratio within fractions of the screen size. The creative and the ad button form a packed
 * vertical chain. The close icon and volume swap sides by the config's clipCount, and the title
 * becomes a one-line caption on the creative's bottom edge unless hidden. An action view, when
 * present, covers either the creative's lower half or the ad button. Constraint changes take
 * effect only at applyTo; the title and the clipped views are changed directly.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.norvabex.sspsdk.R;

public final class FullScreenLayoutApplier implements ConstraintSetUpdater {
    /**
     * Drawable given to the title as its background when the panel has no action view.
     */
    public static final int gradientBackgroundRes = R.drawable.qy_gradient_black_100_to_0_bg;
    public final AdCardView panel;
    /**
     * Passed, as a float, to clipToRoundedCorners for the creative, the title and the action view.
     */
    public final int dpScale;

    public FullScreenLayoutApplier(AdCardView adCardView, int dpScale) {
        this.panel = adCardView;
        this.dpScale = dpScale;
    }

    @Override
    public final void applyConfiguration(ConstraintSet constraintSet, Configuration configuration, AdCardView view) {
        boolean isHorizontal = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int creativeWidth;
        int creativeHeight;
        TextView adTitleView;
        int clipRounded;
        this.panel.layoutApplied = true;
        // Cloning starts from the view's current constraints, so any id not changed below keeps
        // its existing layout.
        constraintSet.clone(view);
        constraintSet.setVisibility(R.id.qy_full_screen_app_icon, ConstraintSet.GONE);
        constraintSet.setVisibility(R.id.qy_full_screen_app_name, ConstraintSet.GONE);
        constraintSet.setVisibility(R.id.qy_full_screen_background, ConstraintSet.GONE);
        // Example: a screen 1080 wide and 2340 high in portrait gives maxWidth 941.76 and
        // maxHeight 1638. With an aspectRatio (width over height) of 16/9, factorWidth is 529.7,
        // so the creative is 942x530, bounded by width. With 0.5625, factorWidth 1674.24 exceeds
        // 1638, so the creative is 921x1638, bounded by height.
        float maxWidth = this.panel.getContext().getResources().getDisplayMetrics().widthPixels * 0.872F;
        float maxHeight = DisplayUtils.getScreenHeight(this.panel.getContext()) * (isHorizontal ? 0.6F : 0.7F);
        float factorWidth = maxWidth / this.panel.aspectRatio;
        float n = Math.min(factorWidth, maxHeight);
        creativeWidth = Math.round(n * this.panel.aspectRatio);
        creativeHeight = Math.round(n);
        constraintSet.clear(R.id.qy_full_screen_main_creative);
        constraintSet.constrainWidth(R.id.qy_full_screen_main_creative, creativeWidth);
        constraintSet.constrainHeight(R.id.qy_full_screen_main_creative, creativeHeight);
        constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // Together with the button's top-to-creative-bottom link, this forms a two-way vertical
        // chain. The packed style keeps the creative and the button together, 12 dp apart, centred
        // in the parent.
        constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.TOP, DisplayUtils.dpToPx(this.panel.getContext(), 12f));
        constraintSet.setVerticalChainStyle(R.id.qy_full_screen_main_creative, ConstraintSet.CHAIN_PACKED);
        DisplayUtils.clipToRoundedCorners(this.panel.creativeView, (float) this.dpScale);
        AdCardView adPanel = this.panel;
        AdConfig adConfig = adPanel.adConfig;
        int dp12 = DisplayUtils.dpToPx(adPanel.getContext(), 12.0F);
        // clipRounded is 1 when there is no AdConfig or its clipCount is 2, and 0 for any other
        // clipCount. With 1 the close icon goes at the creative's top right and the volume at its
        // top left; 0 mirrors them.
        clipRounded = adConfig != null && adConfig.clipCount != 2 ? 0 : 1;
        constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.TOP, dp12);
        if (clipRounded != 0) {
            constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, dp12);
        } else {
            constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, dp12);
        }
        // The volume shares the close icon's top, so both sit 12 dp below the creative's top edge.
        constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, 0);
        if (clipRounded != 0) {
            constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, dp12);
        } else {
            constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, dp12);
        }

        adTitleView = this.panel.titleView;
        AdCardView panel2 = this.panel;
        // A width of 0 makes the title span the creative from left to right. Its bottom on the
        // creative's bottom lays it over the creative's lower edge.
        if (!panel2.titleHidden) {
            constraintSet.clear(R.id.qy_full_screen_ad_title);
            // Without an action view the title is a fixed 60 dp band on the gradient drawable;
            // with one it wraps its text on a transparent background.
            if (panel2.actionView == null) {
                adTitleView.setBackgroundResource(gradientBackgroundRes);
                constraintSet.constrainHeight(R.id.qy_full_screen_ad_title, DisplayUtils.dpToPx(panel2.getContext(), 60f));
            } else {
                constraintSet.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
                adTitleView.setBackgroundColor(Color.TRANSPARENT);
            }
            constraintSet.constrainWidth(R.id.qy_full_screen_ad_title, 0);
            constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT);
            constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT);
            constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.BOTTOM, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM);
            adTitleView.setPadding(DisplayUtils.dpToPx(panel2.getContext(), 7f), DisplayUtils.dpToPx(panel2.getContext(), 12f), DisplayUtils.dpToPx(panel2.getContext(), 40f), DisplayUtils.dpToPx(panel2.getContext(), 7f));
            adTitleView.setMaxLines(1);
            adTitleView.setGravity(Gravity.BOTTOM);
            adTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            adTitleView.setTextColor(Color.WHITE);
            DisplayUtils.clipToRoundedCorners((View) adTitleView, (float) this.dpScale);
        } else {
            // INVISIBLE, unlike GONE, keeps the title's space in layout calculations.
            constraintSet.setVisibility(R.id.qy_full_screen_ad_title, ConstraintSet.INVISIBLE);
        }

        constraintSet.clear(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
        // Only the button's left constraint is cleared, and its width is set to the creative's
        // pixel width so the two line up.
        constraintSet.constrainWidth(R.id.qy_full_screen_ad_button, creativeWidth);
        constraintSet.constrainHeight(R.id.qy_full_screen_ad_button, DisplayUtils.dpToPx(this.panel.getContext(), 36f));
        constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        // This bottom link completes the chain: parent top, creative, button, parent bottom.
        constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.setVerticalChainStyle(R.id.qy_full_screen_ad_button, ConstraintSet.CHAIN_PACKED);
        constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(this.panel.getContext(), 4f));
        constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DisplayUtils.dpToPx(this.panel.getContext(), 4f));
        constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(this.panel.getContext(), 20f));
        AdActionView qyCardView = this.panel.actionView;
        if (qyCardView != null) {
            constraintSet.clear(R.id.qy_full_screen_action);
            // An aspectRatio below 1 means a creative taller than wide. Its action view is half
            // the creative's height, pinned to the creative's bottom across its width.
            if (this.panel.aspectRatio < 1.0F) {
                constraintSet.constrainHeight(R.id.qy_full_screen_action, creativeHeight / 2);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, 0);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, 0);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
            } else {
                // The action view is laid over the ad button.
                this.panel.actionHandler.setCoverButton(true);
                constraintSet.clear(R.id.qy_full_screen_action);
                // Zero width and height are match-constraints here, so the four edge links give
                // the action view exactly the ad button's bounds. The action handler is told it
                // covers the button.
                constraintSet.constrainWidth(R.id.qy_full_screen_action, 0);
                constraintSet.constrainHeight(R.id.qy_full_screen_action, 0);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.TOP, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);

            }
            DisplayUtils.clipToRoundedCorners((View) qyCardView, (float) this.dpScale);
        }
        // None of the ConstraintSet edits above change the view's layout until this call.
        constraintSet.applyTo(view);
    }
}
