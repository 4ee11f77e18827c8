/*
 * Runs the interactive reward dialog. bindAdInfo inflates the layout, fills the icon, names, texts
 * and button, starts the ripple and hand animations, and wires clicks. startCountDown slides in
 * the push card, sets up the close button and, when adInfo.height is positive, starts a timer of
 * that many seconds. resume restarts the timer and, after a close click, subtracts the time spent
 * away from countDownMillis, then either completes the reward or updates the texts. With
 * countdownState 1, the countdown subtitle can close the dialog through handleCustomClick.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public class RewardInteractiveAppView extends BaseRewardView {
    /**
     * Stays 0 until the subtitle exit is enabled; at 1, a subtitle click reports the click and
     * closes the dialog.
     */
    public int countdownState = 0;

    public RewardInteractiveAppView(AdController adController, AdData view, long ad, AdParams adParams, AdViewEventHandler adPlayListener) {
        super(adController, view, ad, adParams, adPlayListener);
    }

    @Override
    public void bindAdInfo(AdData view) {
        rootLayout = (ConstraintLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.qy_layout_reward_interactive_dialog, null);
        rootLayout.setOnClickListener(this);

        QYNiceImageView ivAppIcon = rootLayout.findViewById(R.id.qy_reward_interactive_app_icon);
        ivAppIcon.setCornerRadius(14, 0, 0);
        ivAppIcon.setImageUrl(view.appIcon);

        TextView tvAppName = rootLayout.findViewById(R.id.qy_reward_interactive_app_name);
        tvAppName.setText(view.appName);

        TextView tvAdTitle = rootLayout.findViewById(R.id.qy_reward_interactive_ad_title);
        tvAdTitle.setText(view.getCreative().optString("title"));

        TextView tvAdDesc = rootLayout.findViewById(R.id.qy_reward_interactive_desc);
        tvAdDesc.setText(adInfo.url);
        FontDownloader.updateTextAsync(container.getContext(), tvAdDesc, adInfo.packageName);

        TextView tvActionButton = rootLayout.findViewById(R.id.qy_reward_interactive_button);
        tvActionButton.setText(adInfo.label);

        // ripple
        View ivRipple = rootLayout.findViewById(R.id.qy_reward_interactive_ripple);
        // The ripple scale-and-fade animator becomes the set, and the hand pulse is added to play
        // together with it.
        animatorSet = AnimatorUtils.scaleAndFade(ivRipple, 1.3f, 1.3f, 0.1f);
        // hand
        View ivFinger = rootLayout.findViewById(R.id.qy_reward_interactive_hand);
        animatorSet.playTogether(AnimatorUtils.pulseScale(ivFinger, 0.8f, 0.8f));
        animatorSet.start();

        // countdown
        titleView = rootLayout.findViewById(R.id.qy_reward_interactive_title);
        // %nrt in the title template becomes whole seconds; for example, 15500 ms shows 15秒.
        String title = TemplateUtils.replacePlaceholder(adInfo.urlList, "%nrt", (countDownMillis / 1000) + "秒");
        titleView.setText(title);
        FontDownloader.updateTextAsync(container.getContext(), titleView, adInfo.packageName);

        subTitleView = rootLayout.findViewById(R.id.qy_reward_interactive_countdown);
        // retryCount 1 enables the subtitle exit at once. retryCount 2 enables it only after
        // returning from a close click, in resume.
        if (adInfo.retryCount == 1) {
            countdownState = 1;
            subTitleView.setText(adInfo.content);
        }
        // The listener is set in both cases, but a click only acts when countdownState is 1.
        subTitleView.setOnClickListener(this);

        bindPushCard(view);

        // Non-clickable ads get no button, push-card or background listeners.
        if (!view.isNonClickable()) {
            tvActionButton.setOnClickListener(this);
            if (pushCardView != null) {
                pushCardView.setOnClickListener(this);
            }
            // The background is clickable only when flags is 0.
            if (adInfo.flags == 0) {
                rootLayout.findViewById(R.id.qy_reward_interactive_background).setOnClickListener(this);
            }
        }
    }

    @Override
    public final void resume() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }

        // closeClickTime 0 means no close click is pending.
        if (!(closeClickTime == 0)) {
            long millis = SystemClock.elapsedRealtime() - closeClickTime;
            if (adInfo.status == 1) {
                // For example, 10000 ms left and 7000 ms away leave 3000 ms. If 1000 ms were left
                // and 600 ms passed, 400 remain, which is under a second, so the reward completes
                // with code 2 and the view is destroyed.
                long remaining = countDownMillis - millis;
                if (remaining < 1000) {
                    textRestored = true;
                    eventHandler.container.completeReward(2);
                    destroy();
                } else {
                    countDownMillis = remaining;
                    // Once textRestored is set, the countdown text is not rewritten;
                    // savedCountDownText is cleared whenever it is rewritten.
                    if (!textRestored) {
                        if (countDownView != null) {
                            long second = countDownMillis / 1000;
                            countDownView.setText(adInfo.message.replace("%nrt", second + "秒"));
                            savedCountDownText = null;
                        }
                    }

                    // The close view reappears only when duration is 2.
                    if (closeView != null && adInfo.duration == 2) {
                        closeView.setVisibility(View.VISIBLE);
                    }

                    if (subTitleView != null) {
                        if (adInfo.retryCount == 2){
                            countdownState = 1;
                            subTitleView.setText(adInfo.content);
                        }
                        // Without the subtitle exit, the subtitle is hidden but keeps its layout
                        // space.
                        if (countdownState == 0) {
                            subTitleView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // After the return, the title takes its template from trackingList instead of
                    // urlList.
                    String title = TemplateUtils.replacePlaceholder(adInfo.trackingList, "%nrt", (countDownMillis / 1000) + "秒");
                    titleView.setText(title);
                }
            }
            // Reset so the time away is subtracted once per close click; when status is not 1, the
            // click time is simply dropped.
            closeClickTime = 0;
        }
    }

    @Override
    public final void startCountDown() {
        animatePushCardIn();
        setupCloseButton();

        if (adInfo.height > 0) {
            // height counts seconds; for example, 15 gives a 15000 ms timer.
            countDownTimer = new RewardCountDownTimer(this, adInfo.height * 1000L);

            synchronized (countDownTimer) {
                countDownTimer.start();
            }
        }
    }

    @Override
    public final boolean handleCustomClick(View v, int id) {
        // Only a countdown-subtitle click with countdownState 1 is handled here; every other click
        // returns false.
        if (id == R.id.qy_reward_interactive_countdown && countdownState == 1) {
            reportClick(v);
            destroy();
            return true;
        }
        return false;
    }
}
