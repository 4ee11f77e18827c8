/*
 * Counts down a dialog's remaining time, writes it to the dialog's subtitle as minutes:seconds on
 * each tick, and destroys the dialog when the countdown finishes.
 */
package com.norvabex.sspsdk.internal;

import java.util.Locale;

/**
 * 将剩余时长以 分:秒 格式更新到文字上
 */
public final class CountDownTextUpdater extends PausableCountDownTimer {
    public final RewardInteractiveDialog holder;

    /**
     * @param holder       弹窗
     * @param timeMillis   倒计时长
     */
    public CountDownTextUpdater(RewardInteractiveDialog holder, long timeMillis) {
        super(timeMillis);
        this.holder = holder;
    }

    @Override
    public void onTick(long millisRemaining) {
        // Truncating division: 125400 ms gives 125 s, which is shown as "02:05". Under one second
        // the last text is left as it is.
        long secondsRemaining = millisRemaining / 1000;
        if (secondsRemaining <= 0) {
            return;
        }

        long minutesRemaining = secondsRemaining / 60;
        secondsRemaining = secondsRemaining % 60;
        // A fixed locale keeps the digits ASCII whatever the device locale is.
        holder.subTitleView.setText(String.format(Locale.CHINA, "%02d:%02d", minutesRemaining, secondsRemaining));
    }

    @Override
    public void onFinish() {
        // 结束时销毁弹窗
        holder.destroy();
    }
}
