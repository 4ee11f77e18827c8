/*
 * Builds and drives a full-screen splash ad in a container laid out with ConstraintLayout
 * constraints. buildLayout assembles the media, header texts, bottom shade, optional logo,
 * call-to-action button, gesture view, ad label and close countdown from adData, config and json,
 * and must run after those fields and contentView are set. dispatchTouchEvent records where each
 * gesture starts, and onTouch attaches that position to the click and close reports it sends to
 * listener. Gesture views built by createMainView or createActionView report back through
 * onResult. onMeasure resizes portrait content once per container size, and updateCountdown
 * refreshes the close control.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview2.QYImageView2;

import java.io.File;

import org.json.JSONObject;

public final class SplashView extends BaseAdView implements View.OnTouchListener, ActionViewClickCallback {
    /**
     * Receives every click, close and gesture report made by this view; each report site checks it
     * for null, so reports are dropped while it is unset.
     */
    public BannerListener listener;
    /**
     * Read without null checks by buildLayout, createMainView, createActionView and onTouch, so it
     * must be set before buildLayout; only the countdown sizing code tolerates null.
     */
    public AdConfig config;
    /**
     * buildLayout creates it only when closeable is true; while it is null updateCountdown does
     * nothing and onTouch never takes the close path.
     */
    public RoundCountDownView countdownView;

    public AdData adData;
    /**
     * Main media view; buildLayout adds it to this container, so it must be set first and must not
     * already have a parent. onMeasure resizes it only when it is a VideoSurfaceView or an
     * ImageView.
     */
    public View contentView;
    /**
     * Supplies closeTitle to updateCountdown and closeTitleSize and closePaddingLeft to
     * buildLayout, which reads it without a null check when closeable is true.
     */
    public JSONObject json;

    /**
     * Full countdown length in milliseconds; buildLayout passes it to updateCountdown, which also
     * divides by it for the progress.
     */
    public int totalDuration;
    /**
     * Resource id of the top logo; 0 means no logo is added.
     */
    public int logoRes;

    /**
     * Time of the last accepted click or close; onTouch swallows non-down events for 500 ms after
     * it.
     */
    public volatile long lastClickTime = 0;
    /**
     * When true buildLayout adds the close countdown and updateCountdown puts the close title
     * after the seconds.
     */
    public boolean closeable = true;
    /**
     * 1 shows whole seconds left, 2 shows the close title and sets progress, any other value shows
     * only the close title.
     */
    public int countdownType = 0;
    /**
     * Chooses the call-to-action layout: 2 is the large image button, 1 the text or gesture
     * button, any other value only the gesture view.
     */
    public int buttonType = 0;
    /**
     * 2 limits container clicks to a long enough swipe; the button still reports. Any other value
     * lets every container touch count.
     */
    public int interactionType = 0;
    /**
     * Width-to-height ratio of the media: 1 or more selects the header layout, between 0 and 1
     * lets onMeasure fit the content, 0 or less leaves the content filling the container.
     */
    public float aspectRatio;
    /**
     * Below 100, a first touch outside the central area of the close control is reported as
     * CLOSE_ACT instead of CLOSE.
     */
    public int clickAreaPercent = 100;

    /**
     * Set by every reported interaction; once true, a close touch is always reported as a plain
     * CLOSE.
     */
    public boolean clicked = false;

    /**
     * Down positions recorded by dispatchTouchEvent, local to this container and raw on screen;
     * -999 marks that no down has been seen.
     */
    public float downX = -999.0f;
    public float downY = -999.0f;
    public float rawDownX = -999.0f;
    public float rawDownY = -999.0f;

    /**
     * Size cache for onMeasure: after a size is applied, a later measure at the same width and
     * height returns early, so constraints are not reapplied on every pass.
     */
    public boolean sizeApplied = false;
    /**
     * Created once and re-cloned from this layout before each change.
     */
    public ConstraintSet constraintSet = null;
    public int lastWidth = 0;
    public int lastHeight = 0;

    public SplashView(Context context) {
        super(context);
        // onTouch tells a touch on this container from a button touch by this id.
        setId(R.id.qy_splash_contain);
    }

    /**
     * i is the time left in milliseconds. With countdownType 1 it shows whole seconds rounded up,
     * so 2300 shows 3 and 0 or less shows 0, with the close title added when closeable. Otherwise
     * it shows only the close title, and type 2 sets progress to i over totalDuration, so 2500 of
     * 5000 gives 0.5. Every call makes the control visible.
     */
    public final void updateCountdown(int i) {
        if (this.countdownView == null) {
            return;
        }
        JSONObject jSONObject = this.json;
        // Fallback title when json is null; optString also falls back to it when the key is
        // missing.
        String closeTitle = "关闭";
        if (jSONObject != null) {
            closeTitle = jSONObject.optString("closeTitle", "关闭");
        }
        if (this.countdownType == 1) {
            int cl = (int) Math.ceil(((double) i) / 1000.0d);
            if (cl > 0) {
                this.countdownView.setText((this.closeable ? cl + " " + closeTitle : cl + ""));
            } else {
                this.countdownView.setText(this.closeable ? "0 " + closeTitle : "0");
            }
        } else {
            this.countdownView.setText(closeTitle);
            if (this.countdownType == 2) {
                this.countdownView.progress = (i * 1.0f) / totalDuration;
                this.countdownView.invalidate();
            }
        }
        this.countdownView.setVisibility(View.VISIBLE);
    }

    /**
     * A slide ad type gets a TiltActionView, and every other type gets a TapActionView. Setting
     * callback routes detected gestures to onResult.
     */
    public final AdActionView createMainView(Context context) {
        AdActionView view;
        if (this.config.isSlideAdType()) {
            SplashActionView tiltView = new SplashActionView(context);
            view = tiltView;
            tiltView.setupViews(0);
            tiltView.sharkView.setWobbleParams(this.config.durationMs, this.config.maxAlpha, this.config.cycleCount);
        } else {
            TapActionView tapView = new TapActionView(context);
            view = tapView;
            tapView.setupTwist(0);
            tapView.twistView.setSensitivity((int) this.config.animationAngle);
        }
        // Detected gestures go to onResult, which marks the splash clicked and forwards the report
        // to listener.
        view.callback = this;
        return view;
    }

    /**
     * Adds the children in a fixed order and ends by showing the initial countdown. Needs config,
     * adData and a parentless contentView; json is read only when closeable. Children are linked
     * by id, such as the content below the title or the logo ending at the countdown, so these ids
     * must stay unique within this container.
     */
    public final void buildLayout() {
        AdActionView actionView;
        Context context = getContext();
        // With a ratio of 1 or more, the ad image fills the background and a centered column of
        // app icon, app name, title and content starts 108dp below the top.
        if (aspectRatio >= 1.0f) {
            QYImageView2 qyim1 = new QYImageView2(context);
            qyim1.enableBlur();
            qyim1.setId(R.id.qy_splash_background);
            qyim1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Uses the cached file when ImageCacheManager returns a path that exists, otherwise
            // loads from the URL.
            String path = ImageCacheManager.getInstance().findPath(this.adData.getImageUrl(), "image");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                qyim1.loadFile(path);
            } else {
                qyim1.loadImage(this.adData.getImageUrl());
            }
            addView(qyim1, new Constraints.LayoutParams(-1, -1));

            LayoutParams layoutParams4 = new Constraints.LayoutParams(-1, 0);
            layoutParams4.topMargin = DisplayUtils.dpToPx(context, 7.0f);
            layoutParams4.topToBottom = R.id.qy_splash_title;
            layoutParams4.rightToRight = 0;
            layoutParams4.leftToLeft = 0;
            // The height follows the full width at ratio:1, so ratio 1.5 at 1080px wide gives a
            // 720px tall content area.
            layoutParams4.dimensionRatio = "H," + this.aspectRatio + ":1";
            addView(contentView, layoutParams4);

            QYImageView2 qyim2 = new QYImageView2(context);
            qyim2.loadImage(this.adData.appIconUrl);
            qyim2.applyBorder();
            qyim2.setId(R.id.qy_splash_app_icon);
            // dp become px as dp times density plus 0.5, truncated, which rounds to the nearest
            // pixel: 54dp at density 2.75 gives 149px.
            LayoutParams layoutParams5 = new Constraints.LayoutParams(
                    (int) ((54.0f * context.getResources().getDisplayMetrics().density) + 0.5f),
                    (int) ((54.0f * context.getResources().getDisplayMetrics().density) + 0.5f));
            layoutParams5.topMargin = (int) ((108.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
            layoutParams5.topToTop = 0;
            layoutParams5.rightToRight = 0;
            layoutParams5.leftToLeft = 0;
            addView(qyim2, layoutParams5);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setText(this.adData.appName);
            textView.setId(R.id.qy_splash_app_name);
            textView.setShadowLayer(4.0f, 0.0f, 4.0f, 1275068416);
            LayoutParams layoutParams6 = new Constraints.LayoutParams((int) ((150.0f * context.getResources().getDisplayMetrics().density) + 0.5f),
                    -2);
            layoutParams6.topMargin = (int) ((9.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
            layoutParams6.topToBottom = R.id.qy_splash_app_icon;
            layoutParams6.rightToRight = 0;
            layoutParams6.leftToLeft = 0;
            addView(textView, layoutParams6);

            TextView textView2 = new TextView(context);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            textView2.setTypeface(null, Typeface.BOLD);
            textView2.setTextColor(ContextCompat.getColor(context, R.color.qy_text_color_white_60alpha));
            textView2.setGravity(Gravity.CENTER);
            textView2.setMaxLines(2);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setText(this.adData.getCreativeJson().optString("title"));
            textView2.setId(R.id.qy_splash_title);

            LayoutParams layoutParams7 = new Constraints.LayoutParams((int) ((250.0f * context.getResources().getDisplayMetrics().density) + 0.5f), -2);
            layoutParams7.topMargin = (int) ((7.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
            layoutParams7.topToBottom = R.id.qy_splash_app_name;
            layoutParams7.rightToRight = 0;
            layoutParams7.leftToLeft = 0;
            addView(textView2, layoutParams7);
        } else {
            LayoutParams layoutParams8 = new Constraints.LayoutParams(0, 0);
            layoutParams8.topToTop = 0;
            layoutParams8.bottomToBottom = 0;
            layoutParams8.leftToLeft = 0;
            layoutParams8.rightToRight = 0;
            addView(contentView, layoutParams8);
        }

        // Bottom shade: full width, half the container height, pushed to the bottom by
        // verticalBias 1, with the gradient running from the first color at its top to the second
        // at its bottom.
        View view = new View(context);
        view.setId(R.id.qy_splash_c_background);

        float[] fArr = new float[8];
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{0, -1728053248});
        gradientDrawable.setCornerRadii(fArr);
        view.setBackground(gradientDrawable);

        LayoutParams layoutParams9 = new Constraints.LayoutParams(-1, 0);
        layoutParams9.bottomToBottom = 0;
        layoutParams9.topToTop = 0;
        layoutParams9.matchConstraintPercentHeight = 0.5f;
        layoutParams9.verticalBias = 1.0f;
        addView(view, layoutParams9);

        Context context2 = getContext();
        // Width 0 is a match-constraint width, so the logo spans from the ad label's left edge to
        // the countdown's left edge.
        int logoWidth = 0;
        if (logoRes != 0) {
            ImageView imageView = new ImageView(context2);
            imageView.setImageResource(logoRes);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setId(R.id.qy_splash_app_logo);

            LayoutParams logoParams = new Constraints.LayoutParams(
                    logoWidth,
                    DisplayUtils.dpToPx(context2, 40.0f));
            logoParams.topToTop = 0;
            logoParams.rightToLeft = R.id.qy_splash_countdown;
            logoParams.leftToLeft = R.id.qy_splash_ad_logo;
            logoParams.topMargin = (int) ((35.0f * context2.getResources().getDisplayMetrics().density) + 0.5f);
            addView(imageView, logoParams);
        }

        Context context1 = getContext();
        // Large image button, 321dp by 187.5dp, at the bottom center, with a title or gesture view
        // laid over it 45dp above its bottom edge.
        if (buttonType == 2) {
            QYImageView2 qyim3 = new QYImageView2(context1);
            qyim3.loadImage(GlobalConfig.resourceUrl("https://images.example/splash/button.webp"));
            qyim3.setId(R.id.qy_splash_button);
            qyim3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            qyim3.setOnTouchListener(this);

            LayoutParams buttonParams = new Constraints.LayoutParams(
                    DisplayUtils.dpToPx(context1, 321.0f),
                    (int) ((187.5f * context1.getResources().getDisplayMetrics().density) + 0.5f));
            buttonParams.leftToLeft = 0;
            buttonParams.rightToRight = 0;
            buttonParams.bottomToBottom = 0;
            addView(qyim3, buttonParams);

            View titleView;
            // With animation enabled, the gesture view from createMainView serves as the button
            // title; the action word depends on the slide ad type, and end-card wording also
            // mentions swiping.
            if (this.config.isAnimationEnabled()) {
                AdActionView actionView2 = createMainView(context1);
                titleView = actionView2;
                boolean endCard = this.config.isEndCardType();
                String actionLabel = this.config.isSlideAdType() ? "摇动" : "扭动";
                String buttonText = endCard ? "点击、" + actionLabel + "或随意滑动手机" : "点击或" + actionLabel;

                TextView titleView2 = actionView2.titleView;
                if (titleView2 != null) {
                    titleView2.setText(buttonText);
                }
                TextView titleView3 = actionView2.titleView;
                if (titleView3 != null) {
                    titleView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                }
                actionView2.setSubTitle("跳转详情页或第三方应用");
                TextView subTitleView = actionView2.subTitleView;
                if (subTitleView != null) {
                    subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                }
                TextView subTitleView2 = actionView2.subTitleView;
                if (subTitleView2 != null) {
                    subTitleView2.setVisibility(View.VISIBLE);
                }
                TextView subTitleView3 = actionView2.subTitleView;
                if (subTitleView3 != null) {
                    subTitleView3.setTypeface(null, Typeface.NORMAL);
                }
            } else {
                TextView textView4 = new TextView(context1);
                titleView = textView4;
                textView4.setText("点击" + (this.config.isEndCardType() ? "或随意滑动手机\n" : "按钮\n") + "跳转详情页或第三方应用");
                textView4.setMaxLines(2);
                textView4.setLineSpacing(16.0f, 1.0f);
                textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                textView4.setTypeface(null, Typeface.BOLD);
                textView4.setTextColor(Color.WHITE);
                textView4.setGravity(Gravity.CENTER);
            }
            titleView.setId(R.id.qy_splash_button_title);

            // Width 0 between the button's left and right edges makes the title exactly as wide as
            // the button.
            LayoutParams titleParams = new Constraints.LayoutParams(0, -2);
            titleParams.leftToLeft = R.id.qy_splash_button;
            titleParams.rightToRight = R.id.qy_splash_button;
            titleParams.bottomToBottom = R.id.qy_splash_button;
            titleParams.bottomMargin = (int) ((45.0f * context1.getResources().getDisplayMetrics().density) + 0.5f);
            addView(titleView, titleParams);

            // End-card splashes add a separate gesture view 21dp above the button, with its own
            // title and subtitle hidden.
            if (this.config.isEndCardType() && (actionView = createActionView(context1)) != null) {
                actionView.setId(R.id.qy_splash_action_view);
                if (actionView.titleView != null) {
                    actionView.titleView.setVisibility(View.GONE);
                }
                if (actionView.subTitleView != null) {
                    actionView.subTitleView.setVisibility(View.GONE);
                }
                actionView.callback = this;
                LayoutParams actionParams = new Constraints.LayoutParams(-2, -2);
                actionParams.leftToLeft = 0;
                actionParams.rightToRight = 0;
                actionParams.bottomToTop = R.id.qy_splash_button;
                actionParams.bottomMargin = (int) ((21.0f * context1.getResources().getDisplayMetrics().density) + 0.5f);
                addView(actionView, actionParams);
            }
        } else if (buttonType == 1) {
            View buttonContent;
            if (this.config.actionType == 4 || this.config.actionType == 5) {
                AdActionView actionView3 = createMainView(context1);
                boolean isSlide = this.config.isSlideAdType();
                String actionWord = isSlide ? "摇动" : "扭动";
                String buttonText = "点击或" + actionWord + "跳转详情页或第三方应用";

                TextView titleView = actionView3.titleView;
                if (titleView != null) {
                    titleView.setText(buttonText);
                }
                TextView titleView2 = actionView3.titleView;
                if (titleView2 != null) {
                    titleView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                }
                actionView3.setPadding(DisplayUtils.dpToPx(context1, 27.0f), 0,
                        (int) ((27.0f * context1.getResources().getDisplayMetrics().density) + 0.5f), 0);
                buttonContent = actionView3;
            } else {
                TextView textView6 = new TextView(context1);
                buttonContent = textView6;

                textView6.setText("点击跳转详情页或第三方应用");
                textView6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                textView6.setPadding(DisplayUtils.dpToPx(context1, 27.0f), 0,
                        (int) ((27.0f * context1.getResources().getDisplayMetrics().density) + 0.5f), 0);
                textView6.setSingleLine(true);
                textView6.setGravity(Gravity.CENTER);
                textView6.setEllipsize(TextUtils.TruncateAt.END);
                textView6.setIncludeFontPadding(false);
                textView6.setTextColor(ContextCompat.getColor(context1, R.color.qy_text_color_white_90alpha));
            }
            buttonContent.setId(R.id.qy_splash_button);
            buttonContent.setOnTouchListener(this);
            buttonContent.setBackgroundResource(R.drawable.qy_bg_splash_rectify_button);

            LayoutParams buttonParams = new ConstraintLayout.LayoutParams(
                    -2,
                    DisplayUtils.dpToPx(context1, 55.0f));
            buttonParams.leftToLeft = 0;
            buttonParams.rightToRight = 0;
            buttonParams.bottomToBottom = 0;
            buttonParams.bottomMargin = (int) ((67.0f * context1.getResources().getDisplayMetrics().density) + 0.5f);
            addView(buttonContent, buttonParams);

            // A gesture view from createActionView, when one applies, goes 21dp above the button
            // with its subtitle hidden.
            AdActionView actionView4 = createActionView(context1);
            if (actionView4 != null) {
                actionView4.setId(R.id.qy_splash_action_view);
                if (actionView4.subTitleView != null) {
                    actionView4.subTitleView.setVisibility(View.GONE);
                }
                actionView4.callback = this;
                LayoutParams actionParams = new Constraints.LayoutParams(-2, -2);
                actionParams.leftToLeft = 0;
                actionParams.rightToRight = 0;
                actionParams.bottomToTop = R.id.qy_splash_button;
                actionParams.bottomMargin = (int) ((21.0f * context1.getResources().getDisplayMetrics().density) + 0.5f);
                addView(actionView4, actionParams);
            }
        } else {
            AdActionView actionView5 = createActionView(context1);
            if (actionView5 != null) {
                actionView5.setId(R.id.qy_splash_action_view);
                actionView5.callback = this;
                LayoutParams actionParams = new Constraints.LayoutParams(-2, -2);
                actionParams.leftToLeft = 0;
                actionParams.rightToRight = 0;
                actionParams.bottomToBottom = 0;
                actionParams.bottomMargin = DisplayUtils.dpToPx(context1, 57.5f);
                addView(actionView5, actionParams);
            }
        }

        // The container takes touches itself unless interactionType is 2 on a non-end-card splash;
        // then only the button, the countdown and gesture callbacks react.
        if (interactionType != 2 || this.config.isEndCardType()) {
            setOnTouchListener(this);
        }

        AdLabelView adLogoView = new AdLabelView(context2);
        // When the extra data does not say otherwise, the DSP icon is requested only on devices
        // where hasQcPrefix() is false.
        int optInt = this.adData.extra.optInt("needDspIcon", !SdkConfig.hasQcPrefix() ? 1 : 0);
        AdData adData2 = this.adData;
        adLogoView.applyAdLabel(optInt, adData2.labelIcon, adData2.labelText);
        adLogoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        adLogoView.setId(R.id.qy_splash_ad_logo);

        LayoutParams logoParams2 = new Constraints.LayoutParams(-2, -2);
        logoParams2.bottomMargin = DisplayUtils.dpToPx(context2, 20.0f);
        logoParams2.leftMargin = DisplayUtils.dpToPx(context2, 20.0f);
        logoParams2.bottomToBottom = 0;
        logoParams2.leftToLeft = 0;
        addView(adLogoView, logoParams2);

        if (closeable) {
            Context context3 = getContext();
            RoundCountDownView textView7 = new RoundCountDownView(context3);
            this.countdownView = textView7;

            textView7.setText("关闭");
            this.countdownView.setId(R.id.qy_splash_countdown);

            // closeTitleSize is halved and read as dp to get the text size in px, so the default
            // 28 gives 14dp; a result of 0 or less keeps the view's own size.
            int paddingPx = DisplayUtils.dpToPx(getContext(), json.optInt("closeTitleSize", 28) / 2.0f);
            if (paddingPx > 0) {
                this.countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) paddingPx);
            }

            // closePaddingLeft is halved the same way and used for both side paddings, so the
            // default 38 gives 19dp each.
            int paddingHorizontalPx = DisplayUtils.dpToPx(getContext(), json.optInt("closePaddingLeft", 38) / 2.0f);
            if (paddingHorizontalPx > 0) {
                this.countdownView.setPadding(paddingHorizontalPx, 0, paddingHorizontalPx, 0);
            }

            int height;
            // Height is half of config.clipSize[1] in dp when that is positive, so 80 gives 40dp,
            // the same as the fallback.
            if (this.config != null && this.config.clipSize != null && this.config.clipSize.length > 1
                    && this.config.clipSize[1] > 0) {
                height = DisplayUtils.dpToPx(getContext(), this.config.clipSize[1] / 2.0f);
            } else {
                height = DisplayUtils.dpToPx(getContext(), 40.0f);
            }

            LayoutParams countdownParams = new Constraints.LayoutParams(-2, height);
            // clipCount places the control: 1 top-left, 2 top-right, 3 bottom-right, 4
            // bottom-left, and any other value top-right, as does the default 2 for a null config.
            // Bottom positions are 84.5dp up, top ones 35dp down, each 20dp from the side.
            int clipCount = this.config != null ? this.config.clipCount : 2;
            int marginPx = (int) ((20.0f * context3.getResources().getDisplayMetrics().density) + 0.5f);
            boolean bottom = (clipCount == 3 || clipCount == 4) ? true : false;
            boolean left = (clipCount == 1 || clipCount == 4) ? true : false;
            // 0 is the parent id in ConstraintLayout constraints.
            int parentId = 0;
            if (bottom) {
                countdownParams.bottomToBottom = parentId;
                countdownParams.bottomMargin = (int) ((84.5f * context3.getResources().getDisplayMetrics().density) + 0.5f);
            } else {
                countdownParams.topToTop = parentId;
                countdownParams.topMargin = (int) ((35.0f * context3.getResources().getDisplayMetrics().density) + 0.5f);
            }

            if (left) {
                countdownParams.leftToLeft = parentId;
                countdownParams.leftMargin = marginPx;
            } else {
                countdownParams.rightToRight = parentId;
                countdownParams.rightMargin = marginPx;
            }
            addView(countdownView, countdownParams);
            this.countdownView = (RoundCountDownView) findViewById(R.id.qy_splash_countdown);
            // onTouch recognizes the close control by identity, so it needs this listener to
            // report a close.
            this.countdownView.setOnTouchListener(this);
        }
        // Shows the full duration at once; with countdownType 1 and 5000 ms that reads 5.
        updateCountdown(totalDuration);
    }

    /**
     * Records where each gesture starts before the children see it, so onTouch on the container,
     * the button or the countdown reports the container-local and screen coordinates of the same
     * down. Only action 0, the first pointer's down, is recorded; every event is still dispatched
     * as usual.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getAction();
        if (actionMasked == 0) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            rawDownX = motionEvent.getRawX();
            rawDownY = motionEvent.getRawY();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * After the normal measure, fits portrait content, ratio between 0 and 1, to the container
     * once per size. It returns early for a zero dimension, an already applied size, a null
     * contentView or any other ratio. The container's height-to-width ratio is compared with 16:9
     * to choose between fitting and covering.
     */
    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        if (size == 0 || size2 == 0 || (sizeApplied && size == lastWidth && size2 == lastHeight)) {
            return;
        }
        if (contentView == null
                || !(aspectRatio > 0.0f && aspectRatio < 1.0f)) {
            return;
        }
        float contentHeight = size2;
        float f = aspectRatio;
        float containerRatio = contentHeight / size;
        boolean isVideo = contentView instanceof VideoSurfaceView;
        boolean isImage = contentView instanceof ImageView;

        // Video sizes go through a ConstraintSet cloned from the current layout, so the other
        // children keep their constraints.
        if (isVideo) {
            if (constraintSet == null) {
                constraintSet = new ConstraintSet();
            }
            constraintSet.clone(this);
            int viewId = contentView.getId();

            int videoWidth;
            int videoHeight;
            // Container wider than 16:9: the video takes the full height and a width of height
            // times ratio, so 1080x1800 at ratio 0.5625 gives 1012x1800.
            if (containerRatio < 1.7777778f) {
                videoWidth = (int) (contentHeight * f);
                videoHeight = size2;
                constraintSet.constrainWidth(viewId, videoWidth);
                constraintSet.constrainHeight(viewId, size2);
            } else {
                // Taller container: the larger fit is chosen so the video covers it. At 1080x2400
                // and ratio 0.4, width over ratio is 2700, above 2400, giving 1080x2700; at ratio
                // 0.5625 it is 1920, giving 1350x2400.
                float videoW = f * contentHeight;
                float videoH = size / f;
                if (videoH > contentHeight) {
                    videoHeight = (int) videoH;
                    videoWidth = size;
                } else {
                    videoWidth = (int) videoW;
                    videoHeight = size2;
                }
                constraintSet.constrainWidth(viewId, videoWidth);
                constraintSet.constrainHeight(viewId, videoHeight);
            }
            constraintSet.applyTo(this);
            // The surface buffer gets the same size, but only once the view is attached to a
            // window.
            if (contentView.isAttachedToWindow()) {
                View view = contentView;
                if (view instanceof VideoSurfaceView && videoWidth > 0 && videoHeight > 0) {
                    ((VideoSurfaceView) view).getHolder().setFixedSize(videoWidth, videoHeight);
                }
            }
            lastWidth = size;
            lastHeight = size2;
            sizeApplied = true;
        } else if (isImage) {
            // Images fit whole inside a container wider than 16:9 and crop to fill a taller one.
            if (containerRatio < 1.7777778f) {
                ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ((ImageView) contentView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            lastWidth = size;
            lastHeight = size2;
            sizeApplied = true;
        }
    }

    /**
     * Returning true on down keeps the rest of the gesture coming here. Any later event, a move
     * included, within 500 ms of the last accepted click is swallowed; outside that window it is
     * handled below and always consumed.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime < 500) {
            return true;
        }
        // Close path: only when closeable and the touched view is the countdown itself.
        if (closeable && view == countdownView) {
            this.lastClickTime = now;

            // Before any interaction and with clickAreaPercent below 100, a touch that
            // ViewUtils.isPointInCenter places outside the center is reported as CLOSE_ACT instead
            // of a close.
            if (!clicked && clickAreaPercent < 100) {
                boolean inCenter = ViewUtils.isPointInCenter(view, event.getX(), event.getY(), clickAreaPercent);
                if (!inCenter) {
                    TouchEventInfo closeActInfo = new TouchEventInfo();
                    closeActInfo.view = view;
                    closeActInfo.clickId = ViewUtils.getViewRect(view);
                    closeActInfo.touchSource = ClickType.CLOSE_ACT;
                    // Every position comes from the down recorded by dispatchTouchEvent: the
                    // screen values go to withPosition, the local ones to rawX and rawY, and the
                    // up point equals the down point.
                    TouchEventInfo positionedCloseActInfo = closeActInfo.withPosition(rawDownX, rawDownY);
                    positionedCloseActInfo.rawX = downX;
                    positionedCloseActInfo.rawY = downY;
                    positionedCloseActInfo.upX = downX;
                    positionedCloseActInfo.upY = downY;

                    ClickBean closeActBean = new ClickBean(positionedCloseActInfo);
                    clicked = true;
                    BannerListener eventListener = listener;
                    if (eventListener != null) {
                        eventListener.onInteraction(closeActBean);
                    }
                    return true;
                }
            }

            // A plain close carries only the view and the CLOSE source, with no position or view
            // rect.
            TouchEventInfo closeInfo = new TouchEventInfo();
            closeInfo.view = view;
            closeInfo.touchSource = ClickType.CLOSE;
            ClickBean closeBean = new ClickBean(closeInfo);
            clicked = true;
            BannerListener eventListener2 = listener;
            if (eventListener2 != null) {
                eventListener2.onInteraction(closeBean);
            }

            return true;
        }

        int viewId = view.getId();
        boolean fromBottomButton = viewId == R.id.qy_splash_button;
        // In whole-screen mode only the button or a container swipe beyond the threshold counts as a click.
        boolean isSwipe = viewId == R.id.qy_splash_contain
                && event.getAction() == MotionEvent.ACTION_UP
                && PointF.length(event.getX() - this.downX, event.getY() - this.downY)
                        > DisplayUtils.dpToPx(getContext(), this.config.slideDistance);
        // With interactionType 2, anything other than the button or a long enough container swipe
        // is consumed with no report. config.slideDistance is in dp, so 50 at density 3 needs an
        // up more than 150px from the recorded down, both local to the container.
        if (!fromBottomButton && interactionType == 2 && !isSwipe) {
            return true;
        }

        // Accepted click: the debounce window restarts here, and the report is a GRAPHIC click
        // with the same position fields as CLOSE_ACT.
        lastClickTime = now;
        TouchEventInfo eventInfo = new TouchEventInfo();
        eventInfo.view = view;
        eventInfo.clickId = ViewUtils.getViewRect(view);
        eventInfo.touchSource = ClickType.GRAPHIC;
        TouchEventInfo positionedInfo = eventInfo.withPosition(rawDownX, rawDownY);
        positionedInfo.rawX = downX;
        positionedInfo.rawY = downY;
        positionedInfo.upX = downX;
        positionedInfo.upY = downY;

        ClickBean clickBean = new ClickBean(positionedInfo);
        clicked = true;
        BannerListener eventListener3 = listener;
        if (eventListener3 != null) {
            eventListener3.onInteraction(clickBean);
        }
        return true;
    }

    /**
     * Picks the gesture view placed near the button, checking end card first: a SlideActionView
     * inflated from qy_layout_splash_slide, then a SplashSharkView with the configured wobble for
     * slide ad types, then a TwistSplashView with the configured angle for actionType 2 or 5. Any
     * other case returns null, which each caller checks.
     */
    public final AdActionView createActionView(Context context) {
        if (this.config.isEndCardType()) {
            SlideActionView slideActionView = new SlideActionView(context);
            LayoutInflater.from(slideActionView.getContext()).inflate(R.layout.qy_layout_splash_slide, slideActionView, true);

            // buildLayout later hides or shows the title and subtitle through these fields, which
            // stay null if the layout lacks those ids.
            ImageView iconView = slideActionView.findViewById(R.id.qy_splash_action_icon);
            slideActionView.iconView = iconView;
            iconView.setImageResource(R.drawable.qy_lg_slide2);

            // Find child views for slideActionView.
            slideActionView.titleView = slideActionView.findViewById(R.id.qy_splash_action_title);
            slideActionView.subTitleView = slideActionView.findViewById(R.id.qy_splash_action_sub_title);
            return slideActionView;
        }

        if (this.config.isSlideAdType()) {
            SplashSharkView shakeActionView = new SplashSharkView(context);
            shakeActionView.setupViews(0);
            shakeActionView.sharkView.setWobbleParams(this.config.durationMs, this.config.maxAlpha, this.config.cycleCount);
            return shakeActionView;
        }

        if (this.config.actionType != 2 && this.config.actionType != 5) {
            return null;
        }

        TwistSplashView twistSplashView = new TwistSplashView(context);
        twistSplashView.setupTwist(0);
        twistSplashView.twistView.setSensitivity((int) this.config.animationAngle);
        return twistSplashView;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    /**
     * Called by gesture views whose callback is this view: marks the splash clicked, which turns
     * off the CLOSE_ACT path, and forwards the report unchanged to listener.
     */
    @Override
    public final void onResult(ClickBean clickBean) {
        clicked = true;

        BannerListener eventListener = listener;
        if (eventListener != null) {
            eventListener.onInteraction(clickBean);
        }
    }
}
