package com.tapsdk.tapad.group.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.group.ads.DirichletNativeSplashInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-rendered native splash: the ad's image (or the network's media view for video ads),
 * a bottom card with icon, title, description and call-to-action, the skip button and the ad
 * logo. Its click views are handed to the network through the ad's native container.
 */
public class NativeSplashView extends FrameLayout {
    public interface Callback {
        void onRenderFail(String message);
    }

    public static final class SkipHolder {
        public final DirichletNativeSplashInnerAd splashView;

        public SkipHolder(DirichletNativeSplashInnerAd splashView) {
            this.splashView = splashView;
        }
    }

    /** An image view that keeps the width/height ratio of its image (0 = as measured). */
    public static class RatioImageView extends ImageView {
        public float aspectRatio;

        public RatioImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (aspectRatio > 0 && getMeasuredWidth() > 0) {
                setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / aspectRatio));
            }
        }
    }

    /** The network's media view of a video ad; released with the splash. */
    public static final class Player {
        public View mediaView;

        public void release() {
            if (mediaView != null && mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mediaView = null;
        }
    }

    public final DirichletNativeSplashInnerAd ad;
    public final Callback callback;
    public final DirichletNativeSplashInnerAd clickRecorder;
    public final Player player = new Player();
    public boolean destroyed;
    public boolean released;
    public ImageView mainImageView;
    public ImageView backgroundImageView;
    public ImageView iconImageView;
    public ImageView adLogoImageView;
    public ImageView cardImageView;
    public ViewGroup imageContainer;
    public TextView titleView;
    public TextView descriptionView;
    public TextView skipTextView;
    public View primaryClickView;
    public View secondaryClickView;
    public Object skipHolder;

    public NativeSplashView(Context context, DirichletNativeSplashInnerAd ad, Callback callback) {
        super(context);
        this.ad = ad;
        this.callback = callback;
        this.clickRecorder = ad;
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Throws when the ad has no image, no media view and no title; an ad with only texts shows
     * its card on the black background.
     */
    public void render(Activity activity) {
        Context context = getContext();
        DirichletAdNativeContainer nativeContainer = new DirichletAdNativeContainer(context);
        FrameLayout content = new FrameLayout(context);

        imageContainer = new FrameLayout(context);
        content.addView(imageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<View> creativeViews = new ArrayList<>();
        View mediaView = ad.getImageMode() == Constants.ImageMode.VIDEO ? ad.getNativeSplashAdView(context) : null;
        List<ImageInfo> images = ad.getImageInfoList();
        String imageUrl = images == null || images.isEmpty() || images.get(0) == null ? null : images.get(0).imageUrl;
        if (mediaView != null) {
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            player.mediaView = mediaView;
            imageContainer.addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            creativeViews.add(mediaView);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            backgroundImageView = new ImageView(context);
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImageView.setAlpha(0.4f);
            imageContainer.addView(backgroundImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            RatioImageView ratioView = new RatioImageView(context);
            ratioView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ratioView.setVisibility(INVISIBLE);
            mainImageView = ratioView;
            imageContainer.addView(ratioView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            Glide.with(context).load(imageUrl).into(backgroundImageView);
            Glide.with(context).load(imageUrl).listener(new AspectRatioImageListener(this, ratioView)).into(ratioView);
            creativeViews.add(ratioView);
        } else if (TextUtils.isEmpty(ad.getTitle())) {
            throw new IllegalStateException("native splash has no image, media view or title");
        }

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setTag("dirichlet_native_splash_bottom_card_click");
        int padding = UIUtils.dp2px(context, 12f);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(UIUtils.dp2px(context, 12f));
        card.setBackground(cardBackground);
        iconImageView = new ImageView(context);
        cardImageView = iconImageView;
        card.addView(iconImageView, new LinearLayout.LayoutParams(UIUtils.dp2px(context, 48f), UIUtils.dp2px(context, 48f)));
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            Glide.with(context).load(ad.getIconUrl()).into(iconImageView);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setText(ad.getTitle());
        descriptionView = new TextView(context);
        descriptionView.setTextColor(0xFF999999);
        descriptionView.setText(ad.getDescription());
        texts.addView(titleView);
        texts.addView(descriptionView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = UIUtils.dp2px(context, 8f);
        card.addView(texts, textParams);
        TextView button = new TextView(context);
        button.setText(ad.getCallToActionText());
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTag("dirichlet_native_splash_main_button_click");
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.rgb(0, 184, 148));
        buttonBackground.setCornerRadius(UIUtils.dp2px(context, 18f));
        button.setBackground(buttonBackground);
        button.setPadding(padding, 0, padding, 0);
        card.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dp2px(context, 36f)));
        primaryClickView = button;
        secondaryClickView = card;
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        int margin = UIUtils.dp2px(context, 16f);
        cardParams.setMargins(margin, 0, margin, UIUtils.dp2px(context, 48f));
        content.addView(card, cardParams);

        ComplianceInfo compliance = ad.getComplianceInfo();
        String logoUrl = compliance == null ? null : compliance.getAdLogIconUrl();
        if (!TextUtils.isEmpty(logoUrl)) {
            adLogoImageView = new ImageView(context);
            content.addView(adLogoImageView, ad.getAdLogoLayoutParams(context));
            Glide.with(context).load(logoUrl).into(adLogoImageView);
        }

        skipTextView = new TextView(context);
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setGravity(Gravity.CENTER);
        GradientDrawable skipBackground = new GradientDrawable();
        skipBackground.setColor(0x99000000);
        skipBackground.setCornerRadius(UIUtils.dp2px(context, 14f));
        skipTextView.setBackground(skipBackground);
        skipTextView.setPadding(padding, UIUtils.dp2px(context, 4f), padding, UIUtils.dp2px(context, 4f));
        skipHolder = new SkipHolder(ad);
        skipTextView.setOnClickListener(new SkipClickListener(this));
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        skipParams.setMargins(0, UIUtils.dp2px(context, 40f), margin, 0);
        content.addView(skipTextView, skipParams);

        nativeContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(nativeContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(primaryClickView);
        clickViews.add(secondaryClickView);
        nativeContainer.registerClickViewTouches(clickViews, new SplashClickTouchListener(this));
        ad.registerNativeSplashInteraction(activity, nativeContainer, clickViews, creativeViews);
    }

    public void stopPlayback() {
        player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        destroyed = true;
        super.onDetachedFromWindow();
    }
}
