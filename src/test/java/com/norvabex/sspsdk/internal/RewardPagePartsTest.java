package com.norvabex.sspsdk.internal;

import static com.norvabex.sspsdk.internal.RewardVideoTest.load;
import static com.norvabex.sspsdk.internal.RewardVideoTest.open;
import static com.norvabex.sspsdk.internal.RewardVideoTest.page;
import static com.norvabex.sspsdk.internal.RewardVideoTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QySharkView;
import com.norvabex.sspsdk.component.interaction.QyTwistView;
import com.norvabex.sspsdk.internal.RewardVideoTest.Events;
import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The parts of the reward page that the ad's config asks for (the example data's iqy-reward-*
 * slots), each shown by QyRewardActivity when its config names it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPagePartsTest {
    SspTestServer ssp;
    String data;

    @Before
    public void setUp() throws Exception {
        // Frames come at the clock's pace, so that the parts' endless animations don't drive it.
        ShadowChoreographer.setPaused(true);
        data = new String(Files.readAllBytes(Paths.get(getClass().getResource("/standin/example.json").toURI())), StandardCharsets.UTF_8);
        ssp = new SspTestServer(RuntimeEnvironment.getApplication(), data);
    }

    @After
    public void tearDown() throws Exception {
        ssp.stop();
    }

    @Test
    public void eachPresenterOfTheConfigShowsAtItsSecond() throws Exception {
        ssp.servePng("/img/gift.png", 8, 8);
        Events events = load("iqy-reward-fsa");
        ActivityController<QyRewardActivity> activity = start(events);
        AdController page = page(activity.get());
        play(500);
        assertNull(page.currentPresenter);

        // Second 1: the interactive view, which holds the page ("mdg" 1) while it counts its 2 s.
        play(1000);
        RewardInteractiveAppView view = (RewardInteractiveAppView) page.currentPresenter;
        assertSame(RewardInteractiveAppView.class, view.getClass());
        assertEquals("2秒后得奖励", view.titleView.getText().toString());
        assertEquals(View.INVISIBLE, page.topBar.getVisibility());
        // In the background its countdown holds too.
        activity.pause();
        play(5000);
        assertNull(events.reward);
        activity.resume();
        play(2000);
        assertEquals("[show, reward]", events.events.toString());
        assertEquals(2, events.reward.get("source"));
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, page.topBar.getVisibility());

        // Second 3: the view with its image ("dgiu"), once the image is loaded.
        play(2000);
        SspTestServer.idleUntil(() -> page.currentPresenter instanceof RewardInteractiveImageView);
        assertTrue(page.currentPresenter.isPlaying());

        // Second 6: the gold rain ("eani" 1) first, then the gold dialog with its countdown.
        play(3000);
        RewardInteractiveDialog dialog = (RewardInteractiveDialog) page.currentPresenter;
        assertTrue(page.findViewById(R.id.qy_reward_gold_rain_view).isShown());
        assertEquals(View.GONE, dialog.rootLayout.getVisibility());
        // The rain lasts 3 s of the wall clock.
        SspTestServer.idleUntil(() -> dialog.rootLayout.getVisibility() == View.VISIBLE
                && dialog.subTitleView.getText().length() > 0);
        // Its 3 s countdown, in whole seconds (a tick a few ms in reads 00:02).
        assertTrue(dialog.subTitleView.getText().toString(), dialog.subTitleView.getText().toString().matches("00:0[23]"));
        dialog.rootLayout.findViewById(R.id.qy_reward_interactive_button).performClick();
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertEquals("[show, reward, click]", events.events.toString());
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    @Test
    public void theRewardDialogOfTheConfigShowsAtTheRewardAndItsButtonClosesTheAd() throws Exception {
        Events events = load("iqy-reward-dialog");
        QyRewardActivity activity = start(events).get();
        AdController page = page(activity);
        play(1500);
        assertNull(page.findViewById(R.id.qy_dialog_msg));

        play(1000);
        assertEquals("[show, reward]", events.events.toString());
        assertEquals("Extra 30 coins", ((TextView) page.findViewById(R.id.qy_dialog_msg)).getText().toString());
        // The dialog holds the page; its second button (action -2) closes the ad.
        play(5000);
        assertEquals("[show, reward]", events.events.toString());
        page.findViewById(R.id.qy_dialog_button_right).performClick();
        assertEquals("[show, reward, close]", events.events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadAdShowsItsCardWhoseButtonClicksAndWhichEndsAsTheEndCard() throws Exception {
        Events events = load("iqy-reward-card");
        AdController page = page(start(events).get());
        QyCardView card = (QyCardView) page.downloadCard;
        assertTrue(card.isShown());
        assertEquals("Install", card.downloadButton.getText().toString());
        // The card's config asks for the twist ("ac" 2).
        assertTrue(card.sensorView instanceof QyTwistView);
        int playingIcon = card.iconView.getLayoutParams().width;

        card.downloadButton.performClick();
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertEquals("[show, click]", events.events.toString());
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));

        play(5500);
        assertEquals("[show, click, reward, complete]", events.events.toString());
        assertEquals(DisplayUtils.dpToPx(page.getContext(), 100), card.iconView.getLayoutParams().width);
        assertTrue(playingIcon != card.iconView.getLayoutParams().width);
    }

    /** The same card whose config asks for the shake ("ac" 1) shows the shake. */
    @Test
    public void aShakeDownloadAdShowsTheShakeOnItsCard() throws Exception {
        ssp.stop();
        ssp = new SspTestServer(RuntimeEnvironment.getApplication(), data.replace("\"nrt\": 3, \"ac\": 2", "\"nrt\": 3, \"ac\": 1"));
        QyCardView card = (QyCardView) page(start(load("iqy-reward-card")).get()).downloadCard;
        assertTrue(card.sensorView instanceof QySharkView);
    }

    @Test
    public void theCountdownBarCountsToTheRewardAndShowsItsCloseAfterItsSeconds() throws Exception {
        Events events = load("iqy-reward-bar");
        AdController page = page(start(events).get());
        CountDownView bar = page.countdownBar;
        assertEquals("2秒后可跳过 3秒后可领奖", bar.descView.getText().toString());
        assertEquals(View.GONE, bar.closeView.getVisibility());

        play(2100);
        assertEquals("可跳过 1秒后可领奖", bar.descView.getText().toString());
        assertEquals(View.VISIBLE, bar.closeView.getVisibility());
        assertEquals("跳过", bar.closeView.getText().toString());
        play(1000);
        assertEquals("已获得奖励", bar.descView.getText().toString());
    }

    @Test
    public void aSlideAdShowsTheHandAndOnlyASlideOfItsDistanceClicks() throws Exception {
        Events events = load("iqy-reward-slide");
        AdController page = page(start(events).get());
        assertTrue(page.slideView instanceof SlideHandView);
        assertTrue(page.slideView.isShown());

        swipe(page.playerLayout, 10);
        assertEquals("[show]", events.events.toString());
        swipe(page.playerLayout, DisplayUtils.dpToPx(page.getContext(), 60));
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertEquals("[show, click]", events.events.toString());
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    /** Opens the ad's page, which its first frame attaches. */
    static ActivityController<QyRewardActivity> start(Events events) {
        ActivityController<QyRewardActivity> activity = open(events);
        play(20);
        return activity;
    }

    static void swipe(View view, int distance) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 20 + distance, 200, 0));
    }
}
