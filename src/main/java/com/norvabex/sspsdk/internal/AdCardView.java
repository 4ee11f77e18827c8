package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;

/**
 * The full-screen ad's page view: the creative over a dark background, the title, the action
 * button and the close icon. Built in code with the qy_full_screen_* ids that the full-screen
 * classes look up; FullScreenAdController takes its clicks and reports its show.
 */
public class AdCardView extends ConstraintLayout {
    public AdData ad;
    public FullScreenAdController callback;
    public QyAdSlot adSlot;
    public AdConfig adConfig;
    public int styleType;
    public int layoutType;
    public ActivityAdListener activityListener;
    public CountDownTimer2 countDownTimer;
    public ConstraintSetUpdater configChangeHandler;
    public View.OnClickListener clickListener;
    public View clickView;

    public View backgroundView;
    public View creativeView;
    public View mainView;
    public TextView titleView;
    public AdActionView actionView;
    public DownloadButtonView downloadButton;
    public ImageView closeView;
    public float aspectRatio = 16f / 9f;
    public boolean fullScreen;
    public boolean titleHidden;
    public boolean layoutApplied;

    public AdCardView(Context context) {
        super(context);
    }

    /** The creative (already loaded) and its width / height. */
    public void setup(View creative, float aspectRatio) {
        this.creativeView = creative;
        this.mainView = creative;
        if (aspectRatio > 0) {
            this.aspectRatio = aspectRatio;
        }
    }

    public void render() {
        Context context = getContext();
        backgroundView = new View(context);
        backgroundView.setId(R.id.qy_full_screen_background);
        backgroundView.setBackgroundColor(Color.BLACK);
        addView(backgroundView, new LayoutParams(0, 0));

        if (creativeView == null) {
            creativeView = new View(context);
            mainView = creativeView;
        }
        creativeView.setId(R.id.qy_full_screen_main_creative);
        if (creativeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) creativeView.getParent()).removeView(creativeView);
        }
        addView(creativeView, new LayoutParams(0, 0));

        titleView = new TextView(context);
        titleView.setId(R.id.qy_full_screen_ad_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setText(ad == null ? "" : ad.title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT));

        downloadButton = new DownloadButtonView(context);
        downloadButton.setId(R.id.qy_full_screen_ad_button);
        downloadButton.setGravity(Gravity.CENTER);
        String buttonText = ad == null ? "" : ad.getButtonText();
        downloadButton.setText(buttonText == null || buttonText.isEmpty() ? "查看详情" : buttonText);
        addView(downloadButton, new LayoutParams(0, dp(44)));

        closeView = new ImageView(context);
        closeView.setId(R.id.qy_full_screen_ad_close_icon);
        closeView.setImageResource(R.drawable.qy_ic_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(closeView, new LayoutParams(dp(32), dp(32)));

        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        fill(set, R.id.qy_full_screen_background);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.setDimensionRatio(R.id.qy_full_screen_main_creative, String.valueOf(aspectRatio));
        bottom(set, R.id.qy_full_screen_ad_button, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp(32));
        bottom(set, R.id.qy_full_screen_ad_title, R.id.qy_full_screen_ad_button, ConstraintSet.TOP, dp(12));
        set.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(16));
        set.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(16));
        set.applyTo(this);
        layoutApplied = true;

        if (callback != null) {
            callback.bindView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.reportShow();
        }
    }

    /** The close icon: the close is reported and the page ends. */
    public void close() {
        if (callback != null) {
            callback.reportClose();
        }
        if (activityListener != null) {
            activityListener.close();
        }
    }

    private static void fill(ConstraintSet set, int id) {
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
    }

    private void bottom(ConstraintSet set, int id, int anchor, int anchorSide, int margin) {
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dp(24));
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(24));
        set.connect(id, ConstraintSet.BOTTOM, anchor, anchorSide, margin);
    }

    private int dp(float value) {
        return DisplayUtils.dpToPx(getContext(), value);
    }
}
