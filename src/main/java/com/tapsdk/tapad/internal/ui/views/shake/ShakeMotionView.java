package com.tapsdk.tapad.internal.ui.views.shake;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "shake to open" prompt: a round icon and a text; tapping it counts as the shake.
 */
public class ShakeMotionView extends LinearLayout {
    public interface OnShakeMotionClickListener {
        void onShakeMotionClick();
    }

    public final View iconView;
    public final TextView textView;

    public ShakeMotionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        iconView.setBackground(circle);
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShakeText(String text) {
        textView.setText(text);
    }

    public void setShakeIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Null removes the tap handling.
     */
    public void setOnShakeMotionClickListener(final OnShakeMotionClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onShakeMotionClick());
    }
}
