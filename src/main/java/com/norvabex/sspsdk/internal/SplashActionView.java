/*
 * Builds the splash interaction view in a ConstraintLayout: a square shake icon, a bold title
 * beside it and a subtitle below it. The subtitle stays hidden until setSubTitle gives it text.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QySharkView;

/**
 * 开屏互动操作视图
 */
public final class SplashActionView extends SplashSharkView {

    public SplashActionView(Context context) {
        super(context, 0);
    }

    @Override
    public void setupViews(int width) {
        // The icon must get its id before the title and subtitle params point at it through R.id
        // constraints.
        sharkView = new QySharkView(getContext());
        sharkView.setId(R.id.qy_splash_action_icon);
        sharkView.setImageResource(R.drawable.qy_lg_shark);

        // Width is 27 dp and height is 0, so the 1:1 ratio below makes the height equal the width.
        ConstraintLayout.LayoutParams sharkViewLayoutParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(getContext(), 27F), 0);
        sharkViewLayoutParams.dimensionRatio = "1:1";
        sharkViewLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        sharkViewLayoutParams.rightToLeft = R.id.qy_splash_action_title;
        sharkViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        sharkViewLayoutParams.bottomToTop = R.id.qy_splash_action_sub_title;
        // Icon and title form a packed horizontal chain centred in the parent. Icon and subtitle
        // form a packed vertical chain.
        sharkViewLayoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        sharkViewLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(sharkView, sharkViewLayoutParams);

        titleView = new TextView(getContext());
        titleView.setId(R.id.qy_splash_action_title);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);

        // Height 0 with top and bottom tied to the icon gives the title exactly the icon's height,
        // and its text is centred vertically.
        ConstraintLayout.LayoutParams titleViewLayoutParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
        titleViewLayoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 6F);
        titleViewLayoutParams.leftToRight = R.id.qy_splash_action_icon;
        titleViewLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        titleViewLayoutParams.topToTop = R.id.qy_splash_action_icon;
        titleViewLayoutParams.bottomToBottom = R.id.qy_splash_action_icon;
        titleViewLayoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;

        addView(titleView, titleViewLayoutParams);

        subTitleView = new TextView(getContext());
        subTitleView.setId(R.id.qy_splash_action_sub_title);
        subTitleView.setSingleLine(true);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
        subTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_white_60alpha));
        subTitleView.setTypeface(null, Typeface.BOLD);
        // Hidden at first, so the vertical chain lays out the icon alone until a subtitle is set.
        subTitleView.setVisibility(GONE);

        // Spans the parent's full width and centres its text under the icon and title pair.
        ConstraintLayout.LayoutParams subTitleViewLayoutParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        subTitleViewLayoutParams.topToBottom = R.id.qy_splash_action_icon;
        subTitleViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        subTitleViewLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        // 4 dp gap between the icon and the subtitle.
        subTitleViewLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 4F);

        addView(subTitleView, subTitleViewLayoutParams);
    }

    @Override
    public void setSubTitle(String subTitle) {
        // Setting the text also reveals the view, so callers need no separate visibility call.
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(VISIBLE);
    }
}
