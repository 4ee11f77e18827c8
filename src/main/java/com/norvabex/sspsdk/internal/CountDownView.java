/*
 * Pill-shaped countdown bar holding a description, a "  |  " separator and a close label side by
 * side. While state is 0, updateCountdown rebuilds the description from a template on each tick
 * and reveals the close label once enough seconds have elapsed. setActionText instead swaps in
 * fixed text with an optional leading icon and always shows the close label.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * 字符串模板:
 * 1、含关闭按钮，文字(|)文字
 * 2、不含关闭按钮，文字内容
 * 3、图标+文字(|)文字
 */
public final class CountDownView extends LinearLayout {

    /**
     * 默认模板
     * %wd、%cd : 替换为剩余秒数，如6秒后，5秒后
     */
    public String descTemplate = "%wd%rc";
    /**
     * Substituted for %rc on every countdown tick.
     */
    public String rewardLabel = "可领取奖励";
    /**
     * When false, any %cd in the template is left as literal text.
     */
    public boolean cdEnabled = false; // 是否替换 %cd
    public boolean waitEnabled = true; // 是否替换 %wd
    /**
     * At the default -1 every elapsed time counts as expired, so %cd becomes empty and %wd becomes
     * "0秒后".
     */
    public int cdSeconds = -1; // %cd 对应的秒数
    public int waitSeconds = -1; // %wd 对应的秒数
    /**
     * Compared against elapsed whole seconds; Integer.MAX_VALUE keeps the close label hidden
     * during the countdown.
     */
    public int showCloseAfter = Integer.MAX_VALUE; //默认不展示关闭
    public String fallbackText;
    public String fallbackDesc;
    public String nextText;
    public String closeLabel;
    //广告状态
    public int state = 0;

    public final TextView descView;
    public final TextView separatorView;
    public final TextView closeView;
    public int descColor;
    public String titlePrefix;
    public String titleSuffix;

    public CountDownView(AppCompatActivity context) {
        super(context,null,0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.qy_bg_corners50_stroke1_white40_solid_black);
        setPadding(DisplayUtils.dpToPx(getContext(), 12), DisplayUtils.dpToPx(getContext(), 6), DisplayUtils.dpToPx(getContext(), 12),
                DisplayUtils.dpToPx(getContext(), 6));

        descView = new TextView(getContext());
        descView.setTextColor(Color.WHITE);
        descView.setGravity(Gravity.CENTER);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13); // 默认13dp
        descView.setId(R.id.qy_count_down_desc);
        addView(descView);

        separatorView = new TextView(getContext());
        separatorView.setText("  |  ");
        separatorView.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_white_60alpha));
        separatorView.setGravity(Gravity.CENTER);
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);// 默认13dp
        separatorView.setVisibility(GONE);
        separatorView.setId(View.generateViewId());
        addView(separatorView);

        closeView = new TextView(getContext());
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);// 默认13dp
        closeView.setVisibility(GONE);
        closeView.setId(R.id.qy_count_down_close);
        addView(closeView);
    }

    /**
     * diff is elapsed milliseconds, floored to whole seconds. Example with template "%wd%rc",
     * waitSeconds 15 and diff 6,400: time is 6, giving "9秒后可领取奖励". Once shown, the close label and
     * separator are never hidden again here.
     */
    public final void updateCountdown(long diff) {
        int type = state;
        // Ticks in any other state are ignored, leaving the last text in place.
        if (type == 0) {
            long time = diff / 1000;

            TextView descView = this.descView;
            String text = descTemplate;
            if (cdEnabled) {
                if (cdSeconds > time) {
                    text = text.replace("%cd", cdSeconds - time + "秒后");
                } else {
                    text = text.replace("%cd", "");
                }
            }
            if (waitEnabled) {
                if (waitSeconds > time) {
                    text = text.replace("%wd", waitSeconds - time + "秒后");
                } else {
                    text = text.replace("%wd", "0秒后");
                }
            }
            text = text.replace("%rc", rewardLabel);
            descView.setText(text);
            if (showCloseAfter <= time) {
                separatorView.setVisibility(VISIBLE);
                closeView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置描述文案及关闭按钮，描述为空时隐藏描述文本
     */
    public final void setActionText(String dbEventType, String right) {
        // With empty right text the description and separator are hidden and only the close label
        // remains.
        if (!TextUtils.isEmpty(right)) {
            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(dbEventType)) {
                // The two leading spaces give the span a character to replace; the icon covers
                // only index 0.
                builder.append("  ");
                // 文字前加上图标
                float textSize = descView.getTextSize();
                Paint p = new Paint();
                p.setTextSize(textSize);
                Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
                // The icon is square, sized to the font's ascent-to-descent height so it matches
                // the description text size.
                int height = (fontMetricsInt.descent - fontMetricsInt.ascent);
                int res = "1".equals(dbEventType) ? R.drawable.qy_ic_start_next_green : R.drawable.qy_ic_start_green;

                Drawable drawable = getContext().getResources().getDrawable(res);
                // mutate() gives this view its own drawable state so the tint does not leak to
                // other users of the same resource; the green assets are left untinted when
                // descColor is already green.
                if (descColor != Color.GREEN) {
                    drawable.mutate();
                    drawable.setColorFilter(descColor, PorterDuff.Mode.SRC_IN);
                }
                drawable.setBounds(0, 0, height, height);
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(right);
            descView.setText(builder);
            descView.setTextColor(descColor);
            separatorView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
            separatorView.setVisibility(GONE);
        }
        // The close label is shown in both branches, independent of showCloseAfter.
        closeView.setVisibility(VISIBLE);
        closeView.setText(closeLabel);
    }
}
