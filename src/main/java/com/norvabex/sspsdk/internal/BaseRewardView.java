package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.concurrent.CountDownLatch;

/** 激励视频广告互动视图基类(非 Activity)。 */
public abstract class BaseRewardView implements PlayerController, View.OnClickListener {
    /**
     * bindAdInfo runs from this constructor, before subclass field initializers, so subclass
     * fields it sets can later be overwritten by those initializers.
     */
    public final boolean isNativeFormat;
    public final AdController container;
    public final AdParams adInfo;
    public final AdViewEventHandler eventHandler;
    public boolean textRestored = false;
    
    public PausableCountDownTimer countDownTimer;
    public long countDownMillis;
    public CharSequence savedCountDownText;
    public TextView countDownView;
    public final RewardViewHandler clickHandler = new RewardViewHandler(this);
    
    public long closeClickTime = 0L;
    public boolean isShown = false;
    public boolean isDestroyed = false;
    public long startTime;
    
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public ImageView closeView;
    public AnimatorSet animatorSet;
    public ConstraintLayout rootLayout;
    public ViewGroup pushCardView;
    
    public TextView titleView;
    public TextView subTitleView;

    public BaseRewardView(
            AdController controller,
            AdData adData,
            long countDownMillis,
            AdParams adInfo,
            AdViewEventHandler eventHandler) {
        container = controller;
        this.eventHandler = eventHandler;
        this.adInfo = adInfo;

        this.countDownMillis = countDownMillis;

        isNativeFormat = adData.isAdnAd();
        bindAdInfo(adData);
    }

    public void onDestroyed() {}

    @Override
    public void relayout() {}

    /**
     * Stops the countdown for good before reporting. Close clicks reset closeClickTime to 0, and
     * other clicks keep the click time. timestamp counts from show(). With index 2 the sources
     * are, for example, "d2_button", "edg_d2_close_ad" and "d2_close".
     */
    public final void reportClick(View view) {
        if (eventHandler != null) {
            if (countDownTimer != null) {
                countDownTimer.pause();
                countDownTimer = null;
            }

            closeClickTime = SystemClock.elapsedRealtime();
            final int id = view.getId();
            final TouchEventInfo info = new TouchEventInfo();
            info.touchSource = ClickType.GRAPHIC;
            info.view = container;
            info.timestamp = SystemClock.elapsedRealtime() - startTime;
            info.clickId = ViewUtils.getViewRect(view);
            ClickBean bean = new ClickBean(info);
            if (id == R.id.qy_reward_interactive_button) {
                bean.clickSource = getSessionId() + "_button";
            } else if (id == R.id.qy_reward_push_card) {
                bean.clickSource = "inner_push";
            } else if (id == R.id.qy_dialog_positive_btn){
                bean.clickSource = "edg_" + getSessionId() + "_button";
            } else if (id == R.id.qy_dialog_negative_btn) {
                bean.clickSource = "edg_" + getSessionId() + "_close_ad";
                bean.clickArea = ClickType.FUNCTIONAL_BTN;
                closeClickTime = 0;
            } else if (id == R.id.qy_reward_interactive_close || id == R.id.qy_reward_interactive_countdown) {
                bean.clickSource = getSessionId() + "_close";
                bean.clickArea = ClickType.FUNCTIONAL_BTN;
                closeClickTime = 0;
            } else {
                bean.clickSource = getSessionId() + "_graphic";
            }

            eventHandler.container.handleClick(bean);
        }
    }

    public abstract void bindAdInfo(AdData adData);

    public final void bindPushCard(AdData adData) {
        // The push card is used only for version 1. On a non-tablet in landscape (orientation 2),
        // the close button is centred on the card and pinned to the parent's right edge with a
        // 12dp margin. -1 clears the left constraints.
        if (adInfo.version == 1) {
            pushCardView = rootLayout.findViewById(R.id.qy_reward_push_card);
            pushCardView.setVisibility(View.VISIBLE);
            QYNiceImageView pushCardIcon = pushCardView.findViewById(R.id.qy_reward_push_card_icon);
            pushCardIcon.setImageUrl(adData.iconUrl);
            pushCardIcon.setCornerRadius(7, 0, 0);

            TextView nameView = pushCardView.findViewById(R.id.qy_reward_push_card_title);
            nameView.setText(adData.appName);

            TextView descView =
                    pushCardView.findViewById(R.id.qy_reward_push_card_sub_title);
            descView.setText(adData.getCreativeJson().optString("title"));

            // 非平板横屏时，关闭按钮与推送卡片对齐
            if (!DisplayUtils.isTablet(container.getContext())
                    && container.getContext().getResources().getConfiguration().orientation
                            == 2) {

                final ImageView imageView =
                        rootLayout.findViewById(R.id.qy_reward_interactive_close);
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                params.bottomToBottom = params.topToTop = R.id.qy_reward_push_card;
                params.rightToRight = 0;
                params.leftToLeft = -1;
                params.leftToRight = -1;
                params.setMargins(
                        0, 0, DisplayUtils.dpToPx(container.getContext(), 12.0f), 0);
                imageView.setLayoutParams(params);
            }
        }
    }

    public abstract void startCountDown();

    /**
     * startTime is set first so click timestamps measure from display. "%nrt" becomes whole
     * seconds, for example 15500 ms gives "15秒". The old text is saved for destroy, and lookup
     * failures are swallowed.
     */
    public final void show() {
        startTime = SystemClock.elapsedRealtime();
        isShown = true;
        container.addView(rootLayout, new ViewGroup.LayoutParams(-1, -1));
        startCountDown();
        try {
            if (!TextUtils.isEmpty(adInfo.message)) {
                this.countDownView = container.findViewById(R.id.qy_count_down_desc);
                this.savedCountDownText = countDownView.getText();
                countDownView.setText(adInfo.message.replace("%nrt", countDownMillis / 1000L + "秒"));
            }
        } catch (Exception e) {

        }

        if (eventHandler != null) {
            eventHandler.onVideoStarted(this);
        }
    }

    @Override
    public final boolean isPlaying() {
        // Reports only whether the view is shown, not whether it is actually playing.
        return isShown;
    }

    public abstract boolean handleCustomClick(View v, int id);

    public final void setupCloseButton() {
        // Duration 0 gives no close button. 1 shows it at once, and 3 shows it after position
        // seconds. Any other value only attaches the click listener.
        if (adInfo.duration != 0) {
            ImageView closeButton = rootLayout.findViewById(R.id.qy_reward_interactive_close);
            if (closeButton != null) {
                closeView = closeButton;
                closeButton.setOnClickListener(this);
                if (adInfo.duration == 1) {
                    closeButton.setVisibility(View.VISIBLE);
                } else if (adInfo.duration == 3) {
                    closeButton.postDelayed(new ShowImageRunnable(closeButton), adInfo.position * 1000L);
                }
            }
        }
    }

    @Override
    public final void destroy() {
        // Runs once. The order is: restore the countdown text, run the subclass hook, stop the
        // animation and timer, remove the view, then notify the handler so the video can resume.
        if (!isDestroyed) {
            isDestroyed = true;
            if (!textRestored
                    && !TextUtils.isEmpty(savedCountDownText)
                    && countDownView != null) {
                countDownView.setText(savedCountDownText);
                savedCountDownText = null;
            }

            onDestroyed();

            if (animatorSet != null) {
                animatorSet.cancel();
            }

            if (countDownTimer != null) {
                countDownTimer.pause();
                countDownTimer = null;
            }

            container.removeView(rootLayout);
            isShown = false;
            if (eventHandler != null) {
                eventHandler.onVideoFinished(this);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        // Clicks on the container itself are ignored. A subclass can consume a click in
        // handleCustomClick; otherwise the click is reported, and only the close icon destroys the
        // view.
        if (R.id.qy_reward_interactive_container != id) {
            if (!handleCustomClick(view, id)) {
                reportClick(view);
                if (id == R.id.qy_reward_interactive_close) {
                    destroy();
                }
            }
        }
    }

    @Override
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    @Override
    public final int getState() {
        return adInfo.type;
    }

    @Override
    public final String getSessionId() {
        // For example, index 3 gives "d3", which prefixes the click sources.
        return "d" + adInfo.id;
    }

    @Override
    public final CardItemHolder getController() {
        // extra is exposed only when errorCode is 1.
        if (adInfo.errorCode == 1) {
            return adInfo.extra;
        }

        return null;
    }

    /**
     * Fades the card in and slides it to rest over 700 ms. This does nothing unless bindPushCard
     * set up a version-1 card.
     */
    public final void animatePushCardIn() {
        if (pushCardView != null) {
            pushCardView
                    .animate()
                    .alpha(1.0f)
                    .translationY(0.0f)
                    .setDuration(700L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    @Override
    public void start() {
        show();
    }
}
