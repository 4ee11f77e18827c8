package com.tapsdk.tapad.lib_csjadapter;

import static example.ExampleRun.find;
import static example.ExampleRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.group.ads.DirichletAdEventListener;
import com.tapsdk.tapad.internal.reward.views.RewardPopupWindow;
import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardPortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import example.ExampleApp;

/** Each ad kind through the CSJ adapter and the mediation layer, on the CSJ stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CSJAdsTest extends NetworkAdsTestBase {

    @Test
    public void splash() {
        splash(2101L, "CSJ splash", 110);
    }

    @Test
    public void selfRenderedSplash() {
        nativeSplash(2109L, "CSJ native splash", 190);
    }

    @Test
    public void banner() {
        banner(2102L, "CSJ banner", 120);
    }

    @Test
    public void interstitial() {
        interstitial(2103L, "CSJ interstitial", 130);
    }

    @Test
    public void rewardVideo() {
        rewardVideo(2104L, 5000L, 140);
    }

    @Test
    public void rewardPageOfANativeAd() {
        rewardPage(2108L, DirichletCSJRewardPortraitActivity.class, 180);
    }

    /** Space 2112's page has a reminder: a tap on its action or on the page's button is one click of the ad, reported once. */
    @Test
    public void rewardPageTapsAreClicksOfTheAd() {
        FragmentActivity page = (FragmentActivity) openRewardPage(2112L, DirichletCSJRewardPortraitActivity.class).get();
        // The reminder comes at the countdown's first second once the ad is shown.
        idle(Duration.ofMillis(1100));
        find(reminder(page).requireDialog().getWindow().getDecorView(), "\u67e5\u770b\u8be6\u60c5").performClick();
        page.findViewById(R.id.dirichlet_interaction_btn).performClick();
        idle(Duration.ofMillis(50));
        assertEquals("[load 181, show, click, click]", events.toString());
        assertEquals(2, EventTracker.get().events().stream().filter(event -> Integer.valueOf(DirichletAdEventListener.EVENT_CLICK).equals(event.get("event_id"))
                && Long.valueOf(2112L).equals(event.get("space_id"))).count());
    }

    /** The reminder counts down to the reward; its close then closes the page. */
    @Test
    public void theRemindersCloseAfterTheRewardClosesThePage() {
        ActivityController<? extends Activity> page = openRewardPage(2112L, DirichletCSJRewardPortraitActivity.class);
        idle(Duration.ofSeconds(12));
        RewardPopupWindow reminder = reminder((FragmentActivity) page.get());
        assertEquals("\u5df2\u83b7\u5f97\u5956\u52b1", reminder.stateView.getText().toString());
        reminder.closeView.performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        awaitEvent("close");
        assertEquals("[load 181, show, reward true 10 coins, close]", events.toString());
    }

    private static RewardPopupWindow reminder(FragmentActivity page) {
        Fragment rewardFragment = page.getSupportFragmentManager().getFragments().get(0);
        return (RewardPopupWindow) rewardFragment.getChildFragmentManager().findFragmentByTag("dirichlet_reward_remind");
    }

    @Test
    public void expressFeed() {
        expressFeed(2105L, "CSJ express feed", 150);
    }

    @Test
    public void nativeFeed() {
        nativeFeed(2106L, false);
        click("CSJ native feed");
        awaitEvent("click");
        assertEquals("[load CSJ native feed, show, click]", events.toString());
    }

    @Test
    public void anUnservedCodeIdReachesOnError() {
        unservedCode(2107L);
    }
}
