package com.tapsdk.tapad.internal.reward.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.ExposureConditionParser;
import com.tapsdk.tapad.ReminderInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reward page's reminder: the ad's icon, title and description with an action button, and a
 * countdown after which it can be closed. The action counts as a click on the ad (reminder click
 * type 15); closing it before the reward is granted only dismisses it, closing it after asks the
 * page to close.
 */
public class RewardPopupWindow extends DialogFragment {
    public static final int CLICK_TYPE_ACTION = 15;

    public interface RewardListener {
        void onRewardFinished();

        void onRemindShown();

        void onRemindClick(int clickType);

        void onRemindDismissed();

        void onRemindClose();

        void onRemindResumed();
    }

    /** What the popup's own views report: its action button and the end of its countdown. */
    public interface PopupListener {
        void onActionClick();

        void onCountdownFinish();
    }

    public String trackId;
    public ReminderInfo reminderInfo;
    public ExposureConditionParser exposureCondition;
    public long countdownMillis;
    public boolean autoShow;
    public RewardListener rewardListener;
    public PopupListener listener = new PopupListener() {
        @Override
        public void onActionClick() {
            if (rewardListener != null) {
                rewardListener.onRemindClick(CLICK_TYPE_ACTION);
            }
            dismissPopup();
        }

        @Override
        public void onCountdownFinish() {
            rewardFinished = true;
            if (rewardListener != null) {
                rewardListener.onRewardFinished();
            }
        }
    };
    public long remainingMillis;
    public boolean finished;
    public boolean rewardFinished;
    public final AtomicBoolean active = new AtomicBoolean(false);
    public CountDownTimer countDownTimer;
    public TextView stateView;
    public TextView closeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shows what the countdown's last tick stored, once a second: posted after the first tick, it
     * runs after each.
     */
    private final Runnable refreshState = new Runnable() {
        @Override
        public void run() {
            if (active.get() && !finished) {
                updateState();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /** No countdown without an exposure condition. */
    public boolean skipCountdown() {
        return exposureCondition == null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtils.dpToPx(16f);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimenUtils.dpToPx(12f));
        content.setBackground(background);

        closeView = new TextView(requireContext());
        closeView.setText("\u2715");
        closeView.setTextColor(0xFF999999);
        closeView.setOnClickListener(v -> {
            if (rewardFinished && rewardListener != null) {
                rewardListener.onRemindClose();
            }
            dismissPopup();
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        content.addView(closeView, closeParams);

        ImageView icon = new ImageView(requireContext());
        content.addView(icon, new LinearLayout.LayoutParams(DimenUtils.dpToPx(56f), DimenUtils.dpToPx(56f)));
        TextView title = new TextView(requireContext());
        title.setTextColor(0xFF333333);
        title.setTextSize(16f);
        content.addView(title);
        TextView description = new TextView(requireContext());
        description.setTextColor(0xFF999999);
        content.addView(description);
        if (reminderInfo != null) {
            title.setText(reminderInfo.title);
            description.setText(reminderInfo.description);
            if (reminderInfo.iconUrl != null) {
                Glide.with(requireContext().getApplicationContext()).load(reminderInfo.iconUrl).into(icon);
            }
        }
        TextView action = new TextView(requireContext());
        action.setGravity(Gravity.CENTER);
        action.setTextColor(Color.WHITE);
        action.setText(reminderInfo != null && reminderInfo.appAd ? "\u7acb\u5373\u4e0b\u8f7d" : "\u67e5\u770b\u8be6\u60c5");
        GradientDrawable actionBackground = new GradientDrawable();
        actionBackground.setColor(Color.rgb(0, 184, 148));
        actionBackground.setCornerRadius(DimenUtils.dpToPx(20f));
        action.setBackground(actionBackground);
        action.setOnClickListener(new ActionClickListener(this));
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40f));
        actionParams.topMargin = DimenUtils.dpToPx(12f);
        content.addView(action, actionParams);
        stateView = new TextView(requireContext());
        stateView.setTextColor(0xFF999999);
        content.addView(stateView);

        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!active.compareAndSet(false, true)) {
            return;
        }
        if (!autoShow && getDialog() != null) {
            getDialog().hide();
        }
        remainingMillis = countdownMillis;
        if (countdownMillis > 0 && !rewardFinished) {
            countDownTimer = new CountdownTickTimer(this, countdownMillis);
            countDownTimer.start();
            handler.post(refreshState);
        } else {
            finished = true;
        }
        updateState();
        if (rewardListener != null) {
            rewardListener.onRemindShown();
        }
    }

    /** The state line: the seconds left, or that the reward is granted. */
    public void updateState() {
        if (stateView == null) {
            return;
        }
        if (rewardFinished) {
            stateView.setText("\u5df2\u83b7\u5f97\u5956\u52b1");
        } else if (!finished) {
            stateView.setText((remainingMillis + 999) / 1000 + " \u79d2\u540e\u53ef\u9886\u53d6\u5956\u52b1");
        } else {
            stateView.setText("");
        }
    }

    public void finishReward() {
        rewardFinished = true;
        finished = true;
        updateState();
    }

    public void dismissPopup() {
        active.set(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (rewardListener != null) {
            rewardListener.onRemindDismissed();
        }
    }

    /** Set while the popup is paused, so only a return to it reports onRemindResumed. */
    public boolean paused;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused && rewardListener != null && active.get()) {
            rewardListener.onRemindResumed();
        }
        paused = false;
    }
}
