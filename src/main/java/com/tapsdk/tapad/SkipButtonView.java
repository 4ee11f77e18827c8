package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The splash's skip pill; it ignores taps until enabled.
 */
public class SkipButtonView extends FrameLayout {
    public final TextView textView;

    public SkipButtonView(Context context) {
        super(context);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(0x99000000);
        pill.setCornerRadius(DimenUtils.dpToPx(14f));
        setBackground(pill);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(4f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(4f));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setSkipEnabled(false);
    }

    public void setSkipEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
        setAlpha(enabled ? 1f : 0.6f);
    }
}
