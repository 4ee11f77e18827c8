package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The splash's app-info line: icon and app name of the advertised app.
 */
public final class AppInfoCard {
    public interface ClickCallback {
    }

    public static final class AppInfoCardBuilder {
        public final Context context;
        public final AdInfo adInfo;
        public ClickCallback listener;
        public AdEventDispatcher eventDispatcher;
        public String trackBackId;

        public AppInfoCardBuilder(Context context, AdInfo adInfo) {
            this.context = context;
            this.adInfo = adInfo;
        }
    }

    public final AppInfoCardBuilder builder;
    public final AdInfo adInfo;
    public AppDetailsParser.AppDetails appDetails;

    public AppInfoCard(AppInfoCardBuilder builder) {
        this.builder = builder;
        this.adInfo = builder.adInfo;
    }

    public LinearLayout createView() {
        Context context = builder.context;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = AdViewFactory.createIcon(context, 24);
        view.addView(icon, new LinearLayout.LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f)));
        if (appDetails.iconUrl != null) {
            Glide.with(context.getApplicationContext()).load(appDetails.iconUrl).into(icon);
        }
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setText(appDetails.appName);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = DimenUtils.dpToPx(6f);
        view.addView(name, nameParams);
        return view;
    }
}
