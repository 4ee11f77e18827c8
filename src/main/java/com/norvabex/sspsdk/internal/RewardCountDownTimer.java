package com.norvabex.sspsdk.internal;

/**
 * Countdown of the interactive reward view: each tick keeps the time left and shows it in the
 * title; at the end the reward is completed (source 2) and the view closes.
 */
public final class RewardCountDownTimer extends PausableCountDownTimer {
    public final RewardInteractiveAppView view;

    public RewardCountDownTimer(RewardInteractiveAppView view, long millisInFuture) {
        super(millisInFuture);
        this.view = view;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        view.countDownMillis = millisUntilFinished;
        view.titleView.setText(TemplateUtils.replacePlaceholder(view.adInfo.urlList, "%nrt",
                (millisUntilFinished / 1000) + "秒"));
    }

    @Override
    public final void onFinish() {
        view.textRestored = true;
        view.eventHandler.container.completeReward(2);
        view.destroy();
    }
}
