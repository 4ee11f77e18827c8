/*
 * Reward dialog view that binds text, a push card and click targets from adInfo. startCountDown
 * then either shows a full-screen gold rain view (state 1) or shows the dialog with a countdown.
 * pause and resume drive the countdown timer and the active flag, and startCountdown starts a new
 * timer at once only while active is false. onDestroyed stops the gold rain view and removes it
 * from the container.
 */
package com.norvabex.sspsdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 点金石互动点击弹窗。
 * 支持倒计时。
 */
public final class RewardInteractiveDialog extends BaseRewardView {

    /**
     * Set to true by pause and false by resume. A new countdown timer is started at once only while
     * this is false.
     */
    public final AtomicBoolean active = new AtomicBoolean(false);

    public RedPacketRainView goldRainView;

    public RewardInteractiveDialog(AdController adController,
                                   AdData ad,
                                   long rewardDelayMillis,
                                   AdParams adParams,
                                   AdViewEventHandler holder) {
        super(adController, ad, rewardDelayMillis, adParams, holder);
    }

    @Override
    public void bindAdInfo(AdData ad) {
        // Inflated with no parent, so rootLayout is not attached to container here.
        rootLayout = (ConstraintLayout) LayoutInflater.from(container.getContext())
            .inflate(R.layout.qy_layout_reward_interactive_dialog_gold, null);
        rootLayout.setOnClickListener(this);

        rootLayout.findViewById(R.id.qy_reward_interactive_container);

        final TextView descView = rootLayout.findViewById(R.id.qy_reward_interactive_desc);
        FontDownloader.updateTextAsync(container.getContext(), descView, adInfo.packageName);
        // "%erc" in the template is replaced by the ad's rewardCoins.
        descView.setText(SpannableTextBuilder.createLabelSpan(container.getContext(),
            adInfo.url.replace("%erc", String.valueOf(ad.rewardCoins))));

        final TextView actionView = rootLayout.findViewById(R.id.qy_reward_interactive_button);
        // The button label gets the same %erc substitution. For example, "Get %erc" with 50 coins
        // becomes "Get 50".
        actionView.setText(adInfo.label.replace(
            "%erc", String.valueOf(ad.rewardCoins)));

        titleView = rootLayout.findViewById(R.id.qy_reward_interactive_title);
        // %nrt becomes whole seconds of countDownMillis; integer division turns 15500 ms into
        // "15秒".
        titleView.setText(TemplateUtils.replacePlaceholder(
            adInfo.urlList, "%nrt", String.valueOf(countDownMillis / 1000) + "秒"));
        FontDownloader.updateTextAsync(container.getContext(), titleView, adInfo.packageName);

        subTitleView = rootLayout.findViewById(R.id.qy_reward_interactive_countdown);

        bindPushCard(ad);

        // Click-disabled ads keep only the root listener set above. The button, push card and
        // background get no listener.
        if (ad.isClickDisabled()) {
            return;
        }

        actionView.setOnClickListener(this);
        if (pushCardView != null) {
            pushCardView.setOnClickListener(this);
        }
        // The background is clickable only when flags is 0. With flags 2, gold rain clicks go
        // through handleCustomClick instead.
        if (adInfo.flags == 0) {
            final View view = rootLayout.findViewById(R.id.qy_reward_interactive_background);
            view.setOnClickListener(this);
        }
    }

    @Override
    public boolean handleCustomClick(View v, int id) {
        // A click on the gold rain view is handled here only when flags is 2.
        return id == R.id.qy_reward_gold_rain_view && adInfo.flags == 2;
    }

    @Override
    public void resume() {
        // countDownTimer is still null before startCountdown has created one, and also when height
        // is 0 or less.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        active.set(false);
    }

    @Override
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        active.set(true);
    }

    @Override
    public void onDestroyed() {
        // 回收点金石动画
        if (goldRainView != null) {
            goldRainView.stop();
            // Removed only while still attached. It was added to container in startCountDown.
            if (goldRainView.getParent() != null) {
                container.removeView(goldRainView);
            }
            goldRainView = null;
        }
    }

    @Override
    public void startCountDown() {
        // State 1 shows the gold rain first; any other state goes straight to the dialog and
        // countdown.
        if ((adInfo.state) == 1) {
            // The dialog stays hidden while the rain is shown; startCountdown makes it visible.
            rootLayout.setVisibility(View.GONE);
            try {
                goldRainView = new RedPacketRainView(container.getContext());
                goldRainView.setId(R.id.qy_reward_gold_rain_view);
                goldRainView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                goldRainView.setBackgroundResource(R.color.qy_dialog_bg);
                final int goldDrawable = R.drawable.qy_ic_gold_3;
                if (goldDrawable != 0) {
                    goldRainView.redPacketResId = goldDrawable;
                }
                goldRainView.minSizeDp = 70;
                goldRainView.maxSizeDp = 100;
                // Rain clicks are wired when the format is not native, or when flags is 2.
                if (!isNativeFormat || adInfo.flags == 2) {
                    goldRainView.setOnClickListener(this);
                }
                goldRainView.rainCallback = new GoldRainCallback(this);
                container.addView(goldRainView);
                goldRainView.start();
            } catch (Exception e) {
                startCountdown();
            }
        } else {
            startCountdown();
        }
    }

    public void startCountdown() {
        rootLayout.setVisibility(View.VISIBLE);

        animatePushCardIn();
        setupCloseButton();
        // height is the countdown length in seconds: height 5 gives a 5000 ms timer. A value of 0
        // or less creates no timer and hides the countdown label.
        if (adInfo.height > 0) {
            countDownTimer = new CountDownTextUpdater(this, (long) adInfo.height * 1000);
            // If pause ran earlier, the timer is created but not started here; the next resume
            // starts it.
            if (!active.get()) {
                synchronized (countDownTimer) {
                    countDownTimer.start();
                }
            }
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }

}
