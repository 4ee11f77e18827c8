package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The footer card of an ad: the app icon, the app name or ad title, and the description.
 */
public final class AdCardView {
    public static final class AdCardOptions {
        public boolean showBackground = true;
    }

    public final LinearLayout root;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descriptionView;

    public static AdCardView create(Context context, AdInfo adInfo) {
        return new AdCardView(context, new AdCardOptions(), adInfo);
    }

    public AdCardView(Context context, AdCardOptions options, AdInfo adInfo) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dpToPx(12f);
        root.setPadding(padding, padding, padding, padding);
        if (options.showBackground) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(DimenUtils.dpToPx(8f));
            root.setBackground(background);
        }
        iconView = AdViewFactory.createIcon(context, 40);
        root.addView(iconView, new LinearLayout.LayoutParams(DimenUtils.dpToPx(40f), DimenUtils.dpToPx(40f)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        int textColor = options.showBackground ? 0xFF333333 : Color.WHITE;
        titleView.setTextColor(textColor);
        descriptionView.setTextColor(options.showBackground ? 0xFF999999 : 0xCCFFFFFF);
        texts.addView(titleView);
        texts.addView(descriptionView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = DimenUtils.dpToPx(8f);
        root.addView(texts, textParams);

        String title = adInfo.appInfo != null && !TextUtils.isEmpty(adInfo.appInfo.appName)
                ? adInfo.appInfo.appName : adInfo.materialInfo == null ? null : adInfo.materialInfo.title;
        titleView.setText(title);
        descriptionView.setText(adInfo.materialInfo == null ? null : adInfo.materialInfo.description);
        if (adInfo.appInfo != null && adInfo.appInfo.icon != null && !TextUtils.isEmpty(adInfo.appInfo.icon.imageUrl)) {
            Glide.with(context.getApplicationContext()).load(adInfo.appInfo.icon.imageUrl).into(iconView);
        } else {
            iconView.setVisibility(ImageView.GONE);
        }
    }
}
