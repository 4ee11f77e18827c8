/*
 * Builds the splash hot-area layout: a square twist icon, a bold title to its right and a hidden
 * subtitle below. The icon and title form a packed horizontal chain. The icon and subtitle form a
 * packed vertical chain, so the group stays centered in the parent. setupTwist must run before
 * setSubTitle, which only fills and shows the subtitle view that setupTwist creates.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QyTwistView;

/**
 * The view of hot area preparing for interacting with twist view.
 */
public final class TapActionView extends TwistSplashView {

    /**
     * Passes 0 as the second superclass argument.
     */
    public TapActionView(Context context) { super(context, 0); }

    /** {@inheritDoc} **/
    @Override
    public final void setupTwist(int twistMode) {
        twistView = new QyTwistView(getContext());
        twistView.setId(R.id.qy_splash_action_icon);
        twistView.setMode(twistMode);
        // The width is fixed at 27 dp; the height is MATCH_CONSTRAINT with a 1:1 ratio, so it is
        // also 27 dp.
        final Constraints.LayoutParams param = new Constraints.LayoutParams(
                DisplayUtils.dpToPx(getContext(), 27.0F), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        param.dimensionRatio = "1:1";
        param.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        // This points to the title and subtitle ids before those views are added; ConstraintLayout
        // resolves ids at layout time, so the order of addView calls does not matter.
        param.rightToLeft = R.id.qy_splash_action_title;
        param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        param.bottomToTop = R.id.qy_splash_action_sub_title;
        // Packed chains keep the icon against its neighbours, with the whole group centered
        // instead of spread out.
        param.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        param.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(twistView, param);

        titleView = new TextView(getContext());
        titleView.setId(R.id.qy_splash_action_title);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        // A MATCH_CONSTRAINT height between the icon's top and bottom makes the title exactly as
        // tall as the icon, and CENTER_VERTICAL lines its text up with the icon's middle.
        final Constraints.LayoutParams bParam
                = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        // A 6 dp gap separates the title from the icon.
        bParam.leftMargin = DisplayUtils.dpToPx(getContext(), 6.0F);
        bParam.leftToRight = R.id.qy_splash_action_icon;
        bParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bParam.topToTop = R.id.qy_splash_action_icon;
        bParam.bottomToBottom = R.id.qy_splash_action_icon;
        bParam.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(titleView, bParam);

        subTitleView = new TextView(getContext());
        subTitleView.setId(R.id.qy_splash_action_sub_title);
        subTitleView.setSingleLine(true);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        subTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_white_60alpha));
        subTitleView.setTypeface(null, Typeface.BOLD);
        // While the subtitle is GONE, ConstraintLayout treats it as zero-size, so the vertical
        // chain centers the icon row alone.
        subTitleView.setVisibility(View.GONE);
        // Full width with centered text, placed 4 dp below the icon and closing the vertical chain
        // at the parent's bottom.
        final Constraints.LayoutParams cParam
                = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        cParam.topToBottom = R.id.qy_splash_action_icon;
        cParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        cParam.topMargin = DisplayUtils.dpToPx(getContext(), 4.0F);
        addView(subTitleView, cParam);
    }

    /** {@inheritDoc} **/
    @Override
    public final void setSubTitle(String actionInfo) {
        subTitleView.setText(actionInfo);
        // Showing the subtitle lengthens the vertical chain, and the packed group moves up to stay
        // centered.
        subTitleView.setVisibility(View.VISIBLE);
    }

}
