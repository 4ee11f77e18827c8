package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;

/**
 * The full-screen ad's page view: the creative over a dark background, the title, the action
 * button, the close icon and, for a shake or twist ad, its action view. Built in code with the
 * qy_full_screen_* ids that the full-screen classes look up and laid out by configChangeHandler
 * for the orientation; FullScreenAdController takes its clicks and reports its show.
 */
public class AdCardView extends ConstraintLayout {
    public AdData ad;
    public FullScreenAdController callback;
    public QyAdSlot adSlot;
    public AdConfig adConfig;
    public int styleType;
    public int layoutType;
    public ActivityAdListener activityListener;
    public PausableCountDownTimer countDownTimer;
    public ConstraintSetUpdater configChangeHandler;
    public View.OnClickListener clickListener;
    public View clickView;

    public View backgroundView;
    public View creativeView;
    public View mainView;
    public TextView titleView;
    public AdActionView actionView;
    public DownloadButtonView downloadButton;
    /** The button, under the names the layouts use when they lay the action view over it. */
    public DownloadButtonView actionHandler;
    public DownloadButtonView actionController;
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
        actionHandler = downloadButton;
        actionController = downloadButton;

        // A shake or twist ad (the config's actionType, as the splash and the download card read
        // it) gets its action view, made as the splash makes it; its gesture clicks through the
        // controller, which tells twist (gestureType 2) from shake.
        if (adConfig.isAnimationEnabled()) {
            if (adConfig.gestureType == 2) {
                TapActionView twist = new TapActionView(context);
                twist.setupTwist(0);
                twist.twistView.setSensitivity(adConfig.animationAngle);
                actionView = twist;
            } else {
                SplashActionView shake = new SplashActionView(context);
                shake.setupViews(0);
                shake.sharkView.setWobbleParams(adConfig.durationMs, adConfig.maxAlpha, adConfig.cycleCount);
                actionView = shake;
            }
            actionView.setText(adConfig.gestureType == 2 ? "点击或扭动" : "点击或摇动");
            actionView.setId(R.id.qy_full_screen_action);
            clickListener = callback;
            clickView = actionView;
            actionView.callback = new ClickCallbackAdapter(this);
            addView(actionView, new LayoutParams(0, 0));
        }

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
        configChangeHandler = new FullScreenLayoutApplier(this, 0);

        if (callback != null) {
            callback.bindView(this);
        }
        // The auto click at the config's pageIndex second, as the splash's auto action; -1 is none.
        if (adConfig.pageIndex >= 0) {
            countDownTimer = new ClickCountdownTimer(this, adConfig.pageIndex * 1000L);
            countDownTimer.start();
        }
    }

    /** Lays the page out once all its views are in, and again for each new orientation. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new ConfigurationUpdateTask(this, getResources().getConfiguration()).run();
        if (callback != null) {
            callback.reportShow();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(new ConfigurationUpdateTask(this, newConfig));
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

    private int dp(float value) {
        return DisplayUtils.dpToPx(getContext(), value);
    }
}
