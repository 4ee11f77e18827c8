package com.tapsdk.tapad.internal.reward.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.tapsdk.tapad.ExposureConditionParser;
import com.tapsdk.tapad.ReminderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardPopupWindowTest {

    private final List<String> events = new ArrayList<>();

    private RewardPopupWindow show(long countdownMillis) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardPopupWindow popup = new RewardPopupWindow();
        ReminderInfo.ReminderInfoBuilder builder = new ReminderInfo.ReminderInfoBuilder();
        builder.title = "Title";
        builder.appAd = true;
        popup.reminderInfo = new ReminderInfo(builder);
        popup.exposureCondition = ExposureConditionParser.parse("{\"exposure_condition\":{\"type\":3,\"countdown_seconds\":3}}");
        popup.countdownMillis = countdownMillis;
        popup.autoShow = true;
        popup.rewardListener = new RewardPopupWindow.RewardListener() {
            @Override public void onRewardFinished() { events.add("finished"); }
            @Override public void onRemindShown() { events.add("shown"); }
            @Override public void onRemindClick(int clickType) { events.add("click" + clickType); }
            @Override public void onRemindDismissed() { events.add("dismissed"); }
            @Override public void onRemindClose() { events.add("close"); }
            @Override public void onRemindResumed() { events.add("resumed"); }
        };
        activity.getSupportFragmentManager().beginTransaction().add(popup, "remind").commitNow();
        return popup;
    }

    @Test
    public void countdownRunsToTheRewardAndTheStateLineFollowsIt() {
        RewardPopupWindow popup = show(3000L);
        assertTrue(popup.active.get());
        assertTrue(events.contains("shown"));
        // Half a second into each of its seconds, the label shows the seconds left.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int seconds = 3; seconds > 0; seconds--) {
            assertEquals(seconds + " \u79d2\u540e\u53ef\u9886\u53d6\u5956\u52b1", popup.stateView.getText().toString());
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        // Its own countdown grants the reward.
        assertTrue(events.contains("finished"));
        assertEquals("\u5df2\u83b7\u5f97\u5956\u52b1", popup.stateView.getText().toString());
    }

    @Test
    public void actionCountsAsAReminderClickAndEndsTheCountdown() {
        RewardPopupWindow popup = show(5000L);
        new ActionClickListener(popup).onClick(null);
        assertTrue(events.contains("click" + RewardPopupWindow.CLICK_TYPE_ACTION));
        assertFalse(events.contains("resumed"));
        assertTrue(events.contains("dismissed"));
        assertFalse(popup.active.get());
        assertNull(popup.countDownTimer);
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertFalse(events.contains("finished"));
    }

    @Test
    public void closingBeforeTheRewardOnlyDismisses() {
        RewardPopupWindow popup = show(5000L);
        popup.closeView.performClick();
        assertFalse(events.contains("close"));
        assertTrue(events.contains("dismissed"));
        assertFalse(popup.skipCountdown());
    }
}
