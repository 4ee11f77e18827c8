/*
 * Rebuilds the constraint set of a full-screen ad card for the current screen orientation and
 * applies it to the given view. applyConfiguration marks the card's layout as applied and then
 * hands off to one of two private builders. Each builder clones the view's current constraints,
 * clears and reconnects the card's child views, and finishes with applyTo. Sizes are
 * density-scaled dp values, and the creative's height follows the card's aspect ratio. Placement
 * of the close and volume controls depends on the card's adConfig, and defaults are used when it
 * is null.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.norvabex.sspsdk.R;

/**
 * 根据屏幕方向将全屏广告各组件的布局约束应用到{@code AdCardView}。
 */
public final class FullScreenLayoutUpdater implements ConstraintSetUpdater {
    /**
     * Card whose context, child views, aspectRatio, adConfig and action controller feed both
     * layouts, and which receives the layoutApplied flag. The constraints themselves are cloned
     * from and applied to the view argument, not this field.
     */
    public final AdCardView adView;
    /**
     * Value handed to DisplayUtils.clipToRoundedCorners for the main view in both layouts, and for
     * the creative view in landscape.
     */
    public final int offset;

    public FullScreenLayoutUpdater(AdCardView adView, int offset) {
        this.adView = adView;
        this.offset = offset;
    }

    /**
     * 根据屏幕方向选择合适的约束集。
     */
    @Override
    public void applyConfiguration(androidx.constraintlayout.widget.ConstraintSet set, Configuration configuration, AdCardView view) {
        // Only ORIENTATION_LANDSCAPE takes the landscape path; portrait and any other orientation
        // value, such as undefined, fall through to the portrait layout.
        boolean isOrientationLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The flag is set before the layout is built, so it already reads true if a builder
        // throws.
        adView.layoutApplied = true;

        if (isOrientationLandscape) {
            showLandscapeLayout(set, view);
        } else {
            showPortraitLayout(set, view);
        }
    }

    /**
     * Stacks the content vertically inside a 304 x 478 dp card centered in the parent. The icon
     * sits at 15% of the card height from its top, the name 12 dp below the icon, the title 6 dp
     * below the name and the creative 23 dp below the title. The button is centered in the space
     * between the creative and the card bottom.
     */
    private void showPortraitLayout(androidx.constraintlayout.widget.ConstraintSet set, AdCardView view) {
        // 初始化设置
        Context context = adView.getContext();
        // Cloning copies every current constraint from the view, so ids this method never clears,
        // such as the badge and developer info, keep their other anchors and only the sides
        // connected here are replaced.
        set.clone(view);

        // 隐藏不用的组件
        set.setVisibility(R.id.qy_full_screen_gradient, View.GONE);

        // 背景
        int bgWidth = DisplayUtils.dpToPx(context, 304F);
        // Same dp-to-px rounding used throughout: density times dp plus 0.5, truncated. At density
        // 2.0 this gives 478 * 2 + 0.5 = 956.5, so 956 px.
        int bgHeight = (int) (context.getResources().getDisplayMetrics().density * 478.0F + 0.5F);
        // Clearing first drops every old anchor and size, so the four parent connections below
        // center the card on both axes.
        set.clear(R.id.qy_full_screen_background);
        set.constrainWidth(R.id.qy_full_screen_background, bgWidth);
        set.constrainHeight(R.id.qy_full_screen_background, bgHeight);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // 调整播放界面偏移量
        DisplayUtils.clipToRoundedCorners((View) adView.mainView, (float) offset);

        // 应用图标
        set.clear(R.id.qy_full_screen_app_icon);
        set.constrainWidth(R.id.qy_full_screen_app_icon,
                (int) (context.getResources().getDisplayMetrics().density * 58.0F + 0.5F));
        set.constrainHeight(R.id.qy_full_screen_app_icon,
                (int) (context.getResources().getDisplayMetrics().density * 58.0F + 0.5F));
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, 0);
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, 0);
        // The icon's top margin scales with the card height: with bgHeight 956 it is (int) 143.4 =
        // 143 px. Because left and right are both tied to the card, the icon is centered
        // horizontally.
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP, (int) (bgHeight * 0.15));

        // 应用名称
        set.clear(R.id.qy_full_screen_app_name);
        set.constrainWidth(R.id.qy_full_screen_app_name, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(R.id.qy_full_screen_app_name, ConstraintSet.WRAP_CONTENT);
        // Name and title are MATCH_CONSTRAINT between the button's left and right edges, so they
        // share the button's width: the card width minus 24 dp on each side.
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, 0);
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, 0);
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.TOP, R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F));

        // 广告标题
        TextView titleView = adView.titleView;
        // The title is forced visible with two centered lines at 12 dp. Its background and padding
        // are not set here, so values left by the landscape layout stay in effect after rotating
        // back.
        titleView.setVisibility(View.VISIBLE);
        set.clear(R.id.qy_full_screen_ad_title);
        set.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
        set.constrainWidth(R.id.qy_full_screen_ad_title, ConstraintSet.MATCH_CONSTRAINT);
        set.connect(R.id.qy_full_screen_ad_title, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_ad_title, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
        set.connect(
                R.id.qy_full_screen_ad_title,
                ConstraintSet.TOP,
                R.id.qy_full_screen_app_name,
                ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 6.0F + 0.5F));
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // 控制按钮
        set.clear(R.id.qy_full_screen_ad_button);
        set.constrainWidth(R.id.qy_full_screen_ad_button, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(R.id.qy_full_screen_ad_button,
                (int) (context.getResources().getDisplayMetrics().density * 36.0F + 0.5F));
        // The button has a fixed 36 dp height but is anchored both to the creative's bottom and to
        // the card's bottom, so ConstraintLayout centers it in the gap between them. A taller
        // creative shrinks that gap.
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT,
                (int) (context.getResources().getDisplayMetrics().density * 24.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT,
                (int) (context.getResources().getDisplayMetrics().density * 24.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM, 0);

        // 调整角标位置
        set.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));

        // 播放界面
        set.clear(R.id.qy_full_screen_main_creative);
        set.constrainWidth(R.id.qy_full_screen_main_creative, bgWidth);

        // The creative keeps the card width and takes its height from aspectRatio. At density 2.0,
        // a width of 608 px and a ratio of 1.6 give 380 px.
        set.constrainHeight(R.id.qy_full_screen_main_creative, (int) (bgWidth / adView.aspectRatio));
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
        // Hanging the creative under the title is what places the button, since the button's top
        // is tied to the creative's bottom.
        set.connect(
                R.id.qy_full_screen_main_creative,
                ConstraintSet.TOP,
                R.id.qy_full_screen_ad_title,
                ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 23.0F + 0.5F));
        DisplayUtils.clipToRoundedCorners(adView.creativeView, 0f);

        // 关闭按钮与声音开关
        final int defMargin = (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F);
        // With no adConfig the defaults are one column and a count of 2, which selects the
        // single-column branch with the close icon on the right.
        int clipColumns = adView.adConfig == null ? 1 : adView.adConfig.clipColumns;
        int clipCount;
        if (adView.adConfig == null) {
            clipCount = 2;
        } else {
            clipCount = adView.adConfig.clipCount;
        }
        // With one column, both controls sit along the card's top edge, 12 dp in, on opposite
        // sides. Otherwise the close icon is pinned to a top corner of the creative and the volume
        // switch to the card's top-left.
        if (clipColumns == 1) {
            // 关闭按钮在背景右侧时，声音开关放在左侧
            boolean closeOnRight = clipCount == 2;
            // Both horizontal anchors are cleared because the cloned set may still hold the
            // opposite side from an earlier layout. Keeping left and right together would center
            // the icon instead of pinning it to one side.
            set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
            set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
            set.connect(
                    R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.TOP,
                    R.id.qy_full_screen_background,
                    ConstraintSet.TOP,
                    defMargin);
            if (closeOnRight) {
                set.connect(
                        R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.RIGHT,
                        R.id.qy_full_screen_background,
                        ConstraintSet.RIGHT,
                        defMargin);
            } else {
                set.connect(
                        R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.LEFT,
                        R.id.qy_full_screen_background,
                        ConstraintSet.LEFT,
                        defMargin);
            }
            set.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
            set.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT);
            // The volume switch shares the close icon's top, so the two stay level whichever side
            // each takes.
            set.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.TOP, 0);
            if (closeOnRight) {
                set.connect(
                        R.id.qy_full_screen_ad_video_volume,
                        ConstraintSet.LEFT,
                        R.id.qy_full_screen_background,
                        ConstraintSet.LEFT,
                        defMargin);
            } else {
                set.connect(
                        R.id.qy_full_screen_ad_video_volume,
                        ConstraintSet.RIGHT,
                        R.id.qy_full_screen_background,
                        ConstraintSet.RIGHT,
                        defMargin);
            }
        } else {
            set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
            set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
            set.connect(
                    R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.TOP,
                    R.id.qy_full_screen_main_creative,
                    ConstraintSet.TOP,
                    defMargin);
            // A count of 1 puts the close icon on the creative's left; any other count, including
            // 2, puts it on the right.
            if (clipCount == 1) {
                set.connect(
                        R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.LEFT,
                        R.id.qy_full_screen_main_creative,
                        ConstraintSet.LEFT,
                        defMargin);
            } else {
                set.connect(
                        R.id.qy_full_screen_ad_close_icon,
                        ConstraintSet.RIGHT,
                        R.id.qy_full_screen_main_creative,
                        ConstraintSet.RIGHT,
                        defMargin);
            }

            // 声音开关
            set.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
            // Only the right anchor is cleared above, and the left anchor is replaced by the
            // following connect, so the switch ends up 12 dp from the card's top-left corner.
            set.connect(
                    R.id.qy_full_screen_ad_video_volume,
                    ConstraintSet.TOP,
                    R.id.qy_full_screen_background,
                    ConstraintSet.TOP,
                    defMargin);
            set.connect(
                    R.id.qy_full_screen_ad_video_volume,
                    ConstraintSet.LEFT,
                    R.id.qy_full_screen_background,
                    ConstraintSet.LEFT,
                    defMargin);
        }

        // 开发者信息
        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        // Developer info is centered horizontally on the parent and lifted 20 dp off its bottom;
        // its other anchors come from the cloned set.
        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));

        // The action overlay is laid out only when the card has an action view. A MATCH_CONSTRAINT
        // size with all four sides tied to the button makes it cover the button exactly.
        if (adView.actionView != null) {
            adView.actionController.setVisible(true);
            set.clear(R.id.qy_full_screen_action);
            set.constrainWidth(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
            set.constrainHeight(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.TOP, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
        }

        // Nothing changes on screen until the built set is applied to the view.
        set.applyTo(view);
    }

    /**
     * Lays out a 285 dp square card centered in the parent, with the creative across its top and a
     * 60 dp gradient over the creative's lower edge. The icon is centered vertically in the
     * parent, the name and title follow below it, and the button sits 17 dp above the card's
     * bottom.
     */
    private void showLandscapeLayout(androidx.constraintlayout.widget.ConstraintSet set, AdCardView view) {
        Context context = adView.getContext();
        // As in portrait, cloning keeps any anchors that are not cleared below.
        set.clone(view);

        // 显示隐藏掉的组件
        set.setVisibility(R.id.qy_full_screen_app_icon, View.VISIBLE);
        set.setVisibility(R.id.qy_full_screen_app_name, View.VISIBLE);
        set.setVisibility(R.id.qy_full_screen_background, View.VISIBLE);

        // This one width drives the card's width and height, the creative's width and the icon
        // size, so changing it rescales the whole landscape layout.
        int width = DisplayUtils.dpToPx(context, 285F);

        // 背景
        set.clear(R.id.qy_full_screen_background);
        set.constrainWidth(R.id.qy_full_screen_background, width);
        set.constrainHeight(R.id.qy_full_screen_background, width);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.qy_full_screen_background, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // 调整播放界面偏移量
        DisplayUtils.clipToRoundedCorners((View) adView.mainView, (float) offset);

        // 播放界面

        set.clear(R.id.qy_full_screen_main_creative);
        set.constrainWidth(R.id.qy_full_screen_main_creative, width);
        // Float division keeps the fraction until the final truncation. At density 2.0, a width of
        // 570 px and a ratio of 1.5 give 380 px.
        set.constrainHeight(R.id.qy_full_screen_main_creative, (int) ((float) width / adView.aspectRatio));
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP);
        DisplayUtils.clipToRoundedCorners(adView.creativeView, offset, 3);

        // 渐变背景
        set.clear(R.id.qy_full_screen_gradient);
        // The portrait layout hides the gradient, so it is shown again here. A width of 0 is
        // MATCH_CONSTRAINT, so it spans the creative between the left and right anchors that
        // follow.
        set.setVisibility(R.id.qy_full_screen_gradient, View.VISIBLE);
        set.constrainWidth(R.id.qy_full_screen_gradient, 0);
        set.constrainHeight(R.id.qy_full_screen_gradient,
                (int) (context.getResources().getDisplayMetrics().density * 60.0F + 0.5F));
        set.connect(R.id.qy_full_screen_gradient, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_gradient, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT);
        set.connect(R.id.qy_full_screen_gradient, ConstraintSet.BOTTOM, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM);

        // 应用图标
        set.clear(R.id.qy_full_screen_app_icon);
        // The icon side is a fifth of the card width, truncated; at density 2.0 that is 570 * 0.2
        // = 114 px.
        int appIconSize = (int) (width * 0.2f);
        set.constrainWidth(R.id.qy_full_screen_app_icon, appIconSize);
        set.constrainHeight(R.id.qy_full_screen_app_icon, appIconSize);
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
        // Top and bottom go to the parent, not the creative, so the icon is centered vertically in
        // the parent and the name and title hang below that point.
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.qy_full_screen_app_icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        // 应用名称
        set.clear(R.id.qy_full_screen_app_name);
        set.constrainWidth(R.id.qy_full_screen_app_name, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(R.id.qy_full_screen_app_name, ConstraintSet.WRAP_CONTENT);
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
        set.connect(R.id.qy_full_screen_app_name, ConstraintSet.TOP, R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));

        // 广告标题
        TextView titleView = adView.titleView;
        set.clear(R.id.qy_full_screen_ad_title);
        set.constrainWidth(R.id.qy_full_screen_ad_title, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
        set.connect(R.id.qy_full_screen_ad_title, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
        set.connect(R.id.qy_full_screen_ad_title, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
        set.connect(
                R.id.qy_full_screen_ad_title,
                ConstraintSet.TOP,
                R.id.qy_full_screen_app_name,
                ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 6.0F + 0.5F));
        // In landscape the title gets one line, a transparent background and no padding. These
        // calls change the view itself, not the constraint set, so they persist until something
        // resets them.
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setVisibility(View.VISIBLE);

        // 控制按钮
        set.clear(R.id.qy_full_screen_ad_button);
        set.constrainWidth(R.id.qy_full_screen_ad_button, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(R.id.qy_full_screen_ad_button,
                (int) (context.getResources().getDisplayMetrics().density * 36.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT,
                (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT,
                (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));
        // Only the bottom is anchored, so the 36 dp button sits 17 dp above the card's bottom,
        // inset 20 dp on each side.
        set.connect(R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 17.0F + 0.5F));

        // 调整角标位置
        set.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));
        set.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                (int) (context.getResources().getDisplayMetrics().density * 4.0F + 0.5F));

        // 关闭按钮
        final int closeMargin = DisplayUtils.dpToPx(adView.getContext(), 12F);
        // Landscape ignores clipColumns. The close icon goes to the creative's top-right when
        // adConfig is null or clipCount is 2, and to the top-left for any other count.
        boolean closeOnRight = adView.adConfig == null || adView.adConfig.clipCount == 2;
        set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
        set.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
        set.connect(
                R.id.qy_full_screen_ad_close_icon,
                ConstraintSet.TOP,
                R.id.qy_full_screen_main_creative,
                ConstraintSet.TOP,
                closeMargin);
        if (closeOnRight) {
            set.connect(
                    R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.RIGHT,
                    R.id.qy_full_screen_main_creative,
                    ConstraintSet.RIGHT,
                    closeMargin);
        } else {
            set.connect(
                    R.id.qy_full_screen_ad_close_icon,
                    ConstraintSet.LEFT,
                    R.id.qy_full_screen_main_creative,
                    ConstraintSet.LEFT,
                    closeMargin);
        }

        set.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
        set.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT);
        // The volume switch aligns with the close icon's top and takes the opposite corner of the
        // creative, 12 dp in.
        set.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon,
                ConstraintSet.TOP, 0);

        if (closeOnRight) {
            set.connect(
                    R.id.qy_full_screen_ad_video_volume,
                    ConstraintSet.LEFT,
                    R.id.qy_full_screen_main_creative,
                    ConstraintSet.LEFT,
                    closeMargin);

        } else {
            set.connect(
                    R.id.qy_full_screen_ad_video_volume,
                    ConstraintSet.RIGHT,
                    R.id.qy_full_screen_main_creative,
                    ConstraintSet.RIGHT,
                    closeMargin);
        }

        // 开发者信息

        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        // Same developer-info placement as portrait: centered horizontally, 20 dp above the
        // parent's bottom.
        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        set.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                (int) (context.getResources().getDisplayMetrics().density * 20.0F + 0.5F));

        // Same as portrait: the optional action overlay is shown and stretched over the button's
        // bounds.
        if (adView.actionView != null) {
            adView.actionController.setVisible(true);
            set.clear(R.id.qy_full_screen_action);
            set.constrainWidth(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
            set.constrainHeight(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.TOP, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
            set.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
        }

        set.applyTo(view);
    }
}
