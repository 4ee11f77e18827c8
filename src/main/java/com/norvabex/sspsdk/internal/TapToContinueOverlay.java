/*
 * Full-screen tap prompt laid over an ad slot. The constructor picks the prompt text and countdown
 * length, builds the background, ripple, hand and label views, and prepares their animators. It
 * then attaches the overlay to the slot, reports onVideoStarted and, unless the ad disables
 * clicks, installs a GraphicClickListener. start must follow to run the animations and the
 * countdown timer; pause and resume only drive that timer, and destroy acts once, stopping
 * animations, pausing the timer and reporting onVideoFinished. isPlaying reflects shown, which is
 * true from construction until destroy, not whether start has run.
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * Full-screen overlay with a tapping-hand animation and a prompt text, optionally
 * driven by a countdown.
 *
 */
public final class TapToContinueOverlay implements PlayerController {
    /**
     * Built, attached and marked shown in the constructor. start runs the animations and the
     * optional countdown.
     */
    public final AnimationOverlayView container;

    public boolean shown = false;
    public boolean destroyed = false;

    public final AdParams slotConfig;
    public final int style;

    public final AdViewEventHandler listener;

    public TapToContinueCountdownTimer countdownTimer;
    public final long startTime;
    public String title;

    public final int countdownSeconds;

    public TapToContinueOverlay(AdController slotContainer, AdData adItem, int openType,
                                String openData, AdParams config, AdViewEventHandler listener) {
        slotConfig = config;
        style = config.type;

        this.listener = listener;

        // Title choice in order: "tap the screen" plus openData for open type 1, then config.url,
        // then the creative's fullScreenAnimationTitle for open type 1, and finally "tap the
        // screen" plus the button text.
        if (openType == 1 && !TextUtils.isEmpty(openData)) {
            title = "点击屏幕" + openData;
        }
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(config.url)) {
                title = config.url;
            } else {
                if (openType == 1) {
                    title = adItem.getCreativeJson().optString("fullScreenAnimationTitle");
                }
            }
        }

        if (TextUtils.isEmpty(title)) {
            title = "点击屏幕 " + adItem.getButtonText();
        }

        int duration;
        // config.height is used as the countdown in seconds; only a title holding %dcd with no
        // positive height falls back to 999. A title without the placeholder and a height of 0
        // yields 0, so start runs no timer.
        if (!title.contains("%dcd") || config.height > 0) {
            duration = config.height;
        } else {
            duration = 999;
        }

        countdownSeconds = duration;

        startTime = SystemClock.elapsedRealtime();

        Context context = slotContainer.getContext();
        this.container = new AnimationOverlayView(context);
        container.setId(R.id.qy_trueview_welfare_container);

        // The centre comes from the slot's current size; before layout both dimensions are 0 and
        // every icon is placed from the top-left corner.
        View centerView = slotContainer;
        /** 中心点 */
        Point centerPoint = new Point(centerView.getWidth() / 2, centerView.getHeight() / 2);
        /** ripple */
        Size size = new Size(DisplayUtils.dpToPx(slotContainer.getContext(), 22.0F),
                DisplayUtils.dpToPx(slotContainer.getContext(), 22.0F));
        /** hand click */
        Size clickSize
                = new Size(DisplayUtils.dpToPx(slotContainer.getContext(), 64.0F),
                DisplayUtils.dpToPx(slotContainer.getContext(), 64.0F));
        int backgroundColor = R.color.qy_dialog_bg;
        // The placeholder shows the starting count only, so 5 seconds gives "5s后".
        String titles = title.replace("%dcd", countdownSeconds + "s后");

        container.removeAllViews();
        if (backgroundColor != 0) {
            View background = new View(context);
            container.backgroundView = background;
            background.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
            container.addView(container.backgroundView, new FrameLayout.LayoutParams(-1, -1));
            // The background starts at scale 0, hidden until bounceAnimator scales it from 0.3 to
            // 1 over 400ms.
            container.backgroundView.setScaleX(0.0F);
            container.backgroundView.setScaleY(0.0F);
        }
        container.leftIcon = new ImageView(context);
        ViewGroup.MarginLayoutParams rippleParams
                = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        // Top-left margins of the centre minus half the 22dp size put the ripple's middle on the
        // centre point.
        rippleParams.setMargins(centerPoint.x - size.getWidth() / 2,
                centerPoint.y - size.getHeight() / 2, 0, 0);
        container.leftIcon.setImageResource(R.drawable.qy_ic_ripple);
        // The ripple stays invisible until fadeAnimator, delayed 500ms, drives alpha from 1 to 0.
        container.leftIcon.setAlpha(0.0F);
        container.addView(container.leftIcon, rippleParams);
        container.rightIcon = new ImageView(context);
        ViewGroup.MarginLayoutParams handParams
                = new FrameLayout.LayoutParams(clickSize.getWidth(), clickSize.getHeight());
        // The hand's top-left sits one fifteenth of its size up and left of centre; at 3x density
        // 64dp is 192px, so the offset is 12px.
        handParams.setMargins(centerPoint.x - clickSize.getWidth() / 15,
                centerPoint.y - clickSize.getHeight() / 15, 0, 0);
        container.rightIcon.setImageResource(R.drawable.qy_lg_hand_click);
        container.addView(container.rightIcon, handParams);
        if (!TextUtils.isEmpty(titles)) {
            container.labelView = new TextView(context);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            // the prompt sits below the hand icon
            int handBottom = centerPoint.y + clickSize.getHeight();
            titleParams.setMargins(0,
                    DisplayUtils.dpToPx(container.getContext(), 20.0F) + handBottom, 0, 0);
            container.labelView.setText(titles);
            container.labelView.setGravity(Gravity.CENTER);
            container.labelView.setTextColor(-1);
            // Unit 2 is sp, so the prompt follows the user's font scale; -1 is opaque white.
            container.labelView.setTextSize(2, 14.0F);
            container.addView(container.labelView, titleParams);
        }

        /** hand pulse */
        container.pulseAnimator = new AnimatorSet();
        ObjectAnimator handScaleX = ObjectAnimator.ofFloat(container.rightIcon, "scaleX",
                new float[]{1.0F, 0.8F, 1.0F});
        ObjectAnimator handScaleY = ObjectAnimator.ofFloat(container.rightIcon, "scaleY",
                new float[]{1.0F, 0.8F, 1.0F});
        // -1 repeats forever; each pulse shrinks the hand to 0.8 and back in 1000ms.
        handScaleX.setRepeatCount(-1);
        handScaleY.setRepeatCount(-1);
        handScaleX.setDuration(1000L);
        handScaleY.setDuration(1000L);
        container.pulseAnimator.playTogether(handScaleX, handScaleY);

        /** ripple spreading and fading out */
        container.fadeAnimator = new AnimatorSet();
        ObjectAnimator rippleScaleX = ObjectAnimator.ofFloat(container.leftIcon, "scaleX",
                new float[]{0.8F, 2.0F});
        ObjectAnimator rippleScaleY = ObjectAnimator.ofFloat(container.leftIcon, "scaleY",
                new float[]{0.8F, 2.0F});
        ObjectAnimator rippleAlpha = ObjectAnimator.ofFloat(container.leftIcon, "alpha",
                new float[]{1.0F, 0.0F});
        rippleScaleX.setRepeatCount(-1);
        rippleScaleY.setRepeatCount(-1);
        rippleAlpha.setRepeatCount(-1);
        rippleScaleX.setDuration(1000L);
        rippleScaleY.setDuration(1000L);
        rippleAlpha.setDuration(1000L);
        container.fadeAnimator.playTogether(rippleScaleX, rippleScaleY, rippleAlpha);
        container.fadeAnimator.setStartDelay(500L);

        /** background expanding */
        if (container.backgroundView != null) {
            container.bounceAnimator = new AnimatorSet();
            ObjectAnimator backgroundScaleX = ObjectAnimator.ofFloat(container.backgroundView,
                    "scaleX", new float[]{0.3F, 1.0F});
            ObjectAnimator backgroundScaleY = ObjectAnimator.ofFloat(container.backgroundView,
                    "scaleY", new float[]{0.3F, 1.0F});
            backgroundScaleX.setDuration(400L);
            backgroundScaleY.setDuration(400L);
            container.bounceAnimator.setInterpolator(new DecelerateInterpolator());
            container.bounceAnimator.playTogether(backgroundScaleX, backgroundScaleY);
        }

        // MATCH_PARENT in both directions, so the overlay covers the whole slot.
        slotContainer.addView(container, new FrameLayout.LayoutParams(-1, -1));

        if (listener != null) {
            listener.onVideoStarted(this);
        }

        shown = true;

        // With clicks disabled the overlay gets no click listener, though it is still shown and
        // reported as started.
        if (adItem.isClickDisabled()) {
            return;
        }

        container.setOnClickListener(new GraphicClickListener(this));
    }

    @Override
    public int getState() {
        return style;
    }

    @Override
    public String getSessionId() {
        // The session id is "d" followed by the slot config id, so 7 gives "d7".
        return "d" + slotConfig.id;
    }

    @Override
    public void start() {
        container.startAnimations();

        // A non-positive countdown skips the timer entirely, so pause, resume and destroy then do
        // nothing with it.
        if (countdownSeconds > 0) {
            if (countdownTimer == null) {
                // The timer is built once with a long millisecond length, so 999 seconds gives
                // 999000ms; later starts reuse it.
                countdownTimer = new TapToContinueCountdownTimer(this, countdownSeconds * 1000L);
            }
            synchronized (countdownTimer) {
                countdownTimer.start();
            }
        }
    }

    @Override
    public void relayout() {

    }

    @Override
    public boolean isPlaying() {
        return shown;
    }

    @Override
    public void resume() {
        // resume restarts the existing timer and creates none, so before start it has no effect.
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    @Override
    public void destroy() {
        // The destroyed flag makes a second call a no-op, so onVideoFinished fires at most once.
        if (!destroyed) {
            destroyed = true;

            container.cancelAnimations();
            shown = false;

            if (countdownTimer != null) {
                countdownTimer.pause();
            }

            if (listener != null) {
                listener.onVideoFinished(this);
            }
        }
    }

    @Override
    public void pause() {
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    /* Ad controller operations */

    @Override
    public CardItemHolder getController() {
        return null;
    }
}
