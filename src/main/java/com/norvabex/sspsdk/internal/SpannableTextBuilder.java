package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * Builds the large gradient label text, with an icon after the first line.
 */
public abstract class SpannableTextBuilder {

    /**
     * Example: "A\nB" becomes "A \nB"; the space after A is replaced by the icon.
     */
    public static SpannableString createLabelSpan(Context context, String rawText) {
        if (rawText.contains("\n")) {
            // A limit of -1 keeps trailing empty lines, so "A\n" still splits into two parts.
            String[] parts = rawText.split("\n", -1);
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < parts.length; i++) {
                builder.append(parts[i]);

                if (i == 0 && parts.length > 1) {
                    builder.append(" \n");
                } else if (i < parts.length - 1) {
                    builder.append("\n");
                }
            }

            String finalText = builder.toString();
            SpannableString spannable = new SpannableString(finalText);

            Drawable icon = ContextCompat.getDrawable(context, R.drawable.qy_ic_gold_label);
            if (icon != null) {
                int iconWidth = DisplayUtils.dpToPx(context, 63.0f);
                // Rounded dp-to-px: at density 3 this is 0.5 + 71.4, truncated to 71.
                int iconHeight = (int) (0.5f + 23.8f * context.getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, iconWidth, iconHeight);
            }

            // Start offset of the current part inside finalText, which accounts for the inserted
            // separators.
            int index = 0;

            for (int i = 0; i < parts.length; i++) {
                String line = parts[i];
                int start = index;
                int end = index + line.length();

                // Empty lines get no span; the first line is drawn at 38dp and the rest at 31dp.
                if (!line.isEmpty()) {
                    int sizeDp = (i == 0) ? 38 : 31;
                    spannable.setSpan(new GradientTextSpan(DisplayUtils.dpToPx(context, sizeDp)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The icon covers the inserted space. If the drawable is missing, the space stays
                // as plain text.
                if (i == 0 && parts.length > 1 && icon != null) {
                    int iconStart = end;
                    int iconEnd = iconStart + 1;
                    spannable.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM),
                            iconStart, iconEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (i == 0 && parts.length > 1) {
                    // Skips the extra space and the newline that follow the first line.
                    index = end + 2;
                } else if (i < parts.length - 1) {
                    index = end + 1;
                }
            }

            return spannable;
        } else {
            SpannableString spannable = new SpannableString(rawText);
            if (!rawText.isEmpty()) {
                spannable.setSpan(new GradientTextSpan(
                                DisplayUtils.dpToPx(context, 38.0f)),
                        0, rawText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannable;
        }
    }

}
