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
public final class TapActionView extends GestureActionView {

    public TapActionView(Context context) { super(context, 0); }

    /** {@inheritDoc} **/
    @Override
    public final void setupTwist(int twistMode) {
        twistView = new QyTwistView(getContext());
        twistView.setId(R.id.qy_splash_action_icon);
        twistView.setMode(twistMode);
        final Constraints.LayoutParams param = new Constraints.LayoutParams(
                DisplayUtils.dp2px(getContext(), 27.0F), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        param.dimensionRatio = "1:1";
        param.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        param.rightToLeft = R.id.qy_splash_action_title;
        param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        param.bottomToTop = R.id.qy_splash_action_sub_title;
        param.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        param.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(twistView, param);

        title = new TextView(getContext());
        title.setId(R.id.qy_splash_action_title);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        final Constraints.LayoutParams bParam
                = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        bParam.leftMargin = DisplayUtils.dp2px(getContext(), 6.0F);
        bParam.leftToRight = R.id.qy_splash_action_icon;
        bParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bParam.topToTop = R.id.qy_splash_action_icon;
        bParam.bottomToBottom = R.id.qy_splash_action_icon;
        bParam.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        addView(title, bParam);

        subTitle = new TextView(getContext());
        subTitle.setId(R.id.qy_splash_action_sub_title);
        subTitle.setSingleLine(true);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        subTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_white_60alpha));
        subTitle.setTypeface(null, Typeface.BOLD);
        subTitle.setVisibility(View.GONE);
        final Constraints.LayoutParams cParam
                = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        cParam.topToBottom = R.id.qy_splash_action_icon;
        cParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        cParam.topMargin = DisplayUtils.dp2px(getContext(), 4.0F);
        addView(subTitle, cParam);
    }

    /** {@inheritDoc} **/
    @Override
    public final void showSubTitle(String actionInfo) {
        subTitle.setText(actionInfo);
        subTitle.setVisibility(View.VISIBLE);
    }

}
