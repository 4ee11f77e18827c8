/*
 * Small rounded, translucent black TextView that marks content as an ad. The applyAdLabel method
 * picks the label style by setting the text and an optional icon. The refreshText method then
 * rebuilds the shown text from those two fields, so it has to run after either field changes.
 * Style 2 with an image URL loads the image on a background executor and hides the view until
 * then.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * 广告标识View
 */
public final class AdLabelView extends TextView {

    public static final int AD_LABEL_AUTO = 0;

    /**
     * Default label text, reused by every style; refreshText reads it together with icon.
     */
    public String text = "广告";
    public Drawable icon;

    public AdLabelView(Context context) {
        super(context);

        // A GradientDrawable gives the 2dp rounded corners that a plain color background lacks.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2.0F));
        drawable.setColor(0x4C000000);
        setBackground(drawable);

        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setIncludeFontPadding(false);
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        setPadding(6, 2, 6, 2);
        setClickable(false);
    }

    public final void refreshText() {
        final float textSize = getTextSize();
        // The icon is sized from the current text size: a 40px text gives a 34px square icon.
        final float iconSize = 0.85f * textSize;
        if (icon != null) {
            image: {
                icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
                // The two leading spaces are placeholders: character 0 is drawn as the icon and
                // character 1 as a 3px transparent gap, so the label text starts after them.
                final SpannableString span = new SpannableString("  " + text);

                final CenteredImageSpan imageSpan = new CenteredImageSpan(icon);

                Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);
                placeholder.setBounds(0, 0, 3, (int) iconSize);
                final ImageSpan betweenSpan = new ImageSpan(placeholder, ImageSpan.ALIGN_BASELINE);

                span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(betweenSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                setText(span);
            }
        } else {
            setText(text);
        }
    }

    public final void applyAdLabel(int adLabelStyle, String extend, String imgUrl) {
        if (adLabelStyle == 1) {
            {
                text = "广告";
                icon = ContextCompat.getDrawable(getContext(), R.drawable.qy_ic_ad_logo);
                refreshText();
            }
        } else if (adLabelStyle == 2) {
            // Without an image URL, style 2 falls back to the plain text label.
            if (TextUtils.isEmpty(imgUrl)) {
                text = "广告";
                refreshText();
            } else {
                text = "广告";
                // INVISIBLE keeps the view's layout space while the 60x60 image loads through
                // ImageCardHolder.
                setVisibility(View.INVISIBLE);
                ImageCache cache = ImageCache.getInstance(getContext());
                ImageCardHolder callback = new ImageCardHolder(this);
                TaskExecutors.executor.execute(new ImageLoadTask(cache, imgUrl, callback, 60, 60));
            }
        } else {
            String newText = "广告";
            // Any other style prefixes the optional extend text, for example "X" gives "X广告".
            if (extend != null) newText = extend + newText;
            text = newText;
            refreshText();
        }
    }
}
