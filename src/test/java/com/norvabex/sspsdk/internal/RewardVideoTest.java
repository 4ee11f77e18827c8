package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;
import com.norvabex.sspsdk.ssp.reward.QYExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A reward video of the bundled SDK, requested from the stand-in server through the SDK's reward
 * request path, shown in QyRewardActivity and played (an image ad timed by the page, or a video)
 * to its reward and close.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    static final String DATA = "{\"ssp\":{\"slots\":[{\"code_id\":\"iqy-reward-1\",\"ads\":[{"
            + "\"orderId\":\"r-1\",\"impressionId\":\"imp-r1\",\"rewardAmount\":10,\"rewardMsg\":\"coins\","
            + "\"rewardCoins\":50,\"scenarioType\":1,\"creative\":{\"title\":\"Reward title\",\"imageUrl\":\"http://{server}/img.png\",\"duration\":5000},"
            + "\"extra\":{\"nrt\":3,\"ertr\":2,\"edgt\":\"再看%cd秒可得%erc金币\",\"edgnt\":\"Leave\",\"edgpt\":\"Keep watching\"}}]},"
            + "{\"code_id\":\"iqy-reward-2\",\"ads\":[{\"orderId\":\"r-1\",\"impressionId\":\"imp-r1\",\"rewardAmount\":10,"
            + "\"creative\":{\"title\":\"First\",\"imageUrl\":\"http://{server}/img.png\",\"duration\":5000},\"extra\":{\"nrt\":3}},"
            + "{\"orderId\":\"r-2\",\"impressionId\":\"imp-r2\",\"rewardAmount\":20,\"creative\":{\"title\":\"Second\",\"imageUrl\":\"http://{server}/img2.png\",\"duration\":5000},\"extra\":{\"nrt\":3}}]},"
            + "{\"code_id\":\"iqy-reward-video\",\"ads\":[{\"orderId\":\"v-1\",\"rewardAmount\":10,\"creative\":{\"title\":\"Video\","
            + "\"videoUrl\":\"http://{server}/video.mp4\",\"duration\":8000},\"extra\":{\"nrt\":5}}]}]}}";

    SspTestServer ssp;

    static final class Events implements IQyRewardVideoAd.IAdInteractionListener, IQYNative.RewardVideoAdListener {
        final List<String> events = new ArrayList<>();
        IQyRewardVideoAd ad;
        HashMap<String, Object> reward;
        int errorCode;

        @Override public void onRewardVideoAdLoad(IQyRewardVideoAd rewardVideoAd) { ad = rewardVideoAd; }
        @Override public void onError(int code, String message) { errorCode = code; events.add("error"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdNextShow() { events.add("next"); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onRewardVerify(HashMap<String, Object> info) { reward = info; events.add("reward"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onVideoError(int code, String message) { events.add("videoError"); }
    }

    @Before
    public void setUp() throws Exception {
        ssp = new SspTestServer(RuntimeEnvironment.getApplication(), DATA);
    }

    @After
    public void tearDown() throws Exception {
        ssp.stop();
    }

    /** Requests the slot as QyNativeAdLoader.loadRewardVideoAd does (an interactive reward, type 4). */
    static Events load(String codeId) throws Exception {
        Events events = new Events();
        QyAdSlot slot = new QyAdSlot.Builder().codeId(codeId).build();
        MixerAdRequest request = new MixerAdRequest();
        request.adSlot = slot;
        request.adType = 4;
        request.token = StringHelper.copyParams(slot.getRequestExtras());
        request.listener = new RewardVideoLoadCallback(new RewardVideoCallbackAdapter(events), true,
                RuntimeEnvironment.getApplication(), slot);
        new AdProvider(request).sendRequest();
        for (int i = 0; i < 500 && events.ad == null && events.errorCode == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    /** Shows the loaded ad and opens the reward page it starts. */
    static QyRewardActivity show(Events events) {
        return open(events).get();
    }

    static ActivityController<QyRewardActivity> open(Events events) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        events.ad.setRewardVideoAdInteractionListener(events);
        assertTrue(events.ad.showRewardVideoAd(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(QyRewardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QyRewardActivity.class, intent).setup();
    }

    static AdController page(QyRewardActivity activity) {
        ViewGroup root = activity.findViewById(R.id.qy_reward_root);
        return (AdController) root.getChildAt(0);
    }

    static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardIsVerifiedAfterItsSecondsThenTheEndAndCloseReachTheListener() throws Exception {
        Events events = load("iqy-reward-1");
        assertNotNull(events.ad);
        QyRewardActivity activity = show(events);
        AdController page = page(activity);
        assertEquals(3, page.rewardSeconds);
        assertEquals("[show]", events.events.toString());

        play(2000);
        assertNull(events.reward);
        assertEquals("1秒后可获得奖励", page.countDownView.getText().toString());

        play(1500);
        assertEquals("[show, reward]", events.events.toString());
        assertEquals(10, events.reward.get("rewardAmount"));
        assertEquals("imp-r1", events.reward.get("impressionId"));
        assertEquals("已获得奖励", page.countDownView.getText().toString());

        play(2000);
        assertEquals("[show, reward, complete]", events.events.toString());

        page.closeView.performClick();
        assertEquals("[show, reward, complete, close]", events.events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoIsRewardedAfterItsRewardTimeAndCompletesAtItsEnd() throws Exception {
        SspTestServer.videosLast(8000);
        Events events = load("iqy-reward-video");
        AdController page = page(show(events));
        page.videoView.textureListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 360, 640);
        play(1000);
        assertTrue(page.videoView.player.mediaPlayer.isPlaying());
        assertEquals("[show]", events.events.toString());

        // The player's progress ticks once a second (wall clock).
        play(4500);
        SspTestServer.idleUntil(() -> events.reward != null);
        assertEquals("[show, reward]", events.events.toString());
        play(3000);
        assertEquals("[show, reward, complete]", events.events.toString());
    }

    @Test
    public void theBackgroundHoldsTheVideoAndItsRewardTimeAndTheFrontGoesOn() throws Exception {
        SspTestServer.videosLast(8000);
        Events events = load("iqy-reward-video");
        ActivityController<QyRewardActivity> activity = open(events);
        AdController page = page(activity.get());
        page.videoView.textureListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 360, 640);
        play(1000);
        android.media.MediaPlayer player = page.videoView.player.mediaPlayer;
        assertTrue(player.isPlaying());

        activity.pause();
        assertFalse(player.isPlaying());
        play(8000);
        assertNull(events.reward);

        activity.resume();
        assertTrue(player.isPlaying());
        play(4500);
        SspTestServer.idleUntil(() -> events.reward != null);
        assertEquals("[show, reward]", events.events.toString());
    }

    @Test
    public void backBeforeTheRewardAsksThroughTheExitDialog() throws Exception {
        Events events = load("iqy-reward-1");
        QyRewardActivity activity = show(events);
        AdController page = page(activity);
        play(1000);

        // Back opens the exit dialog and holds the countdown.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QYExitDialog);
        assertTrue(dialog.isShowing());
        play(5000);
        assertNull(events.reward);

        // "Keep watching" goes back to the ad, which then earns its reward.
        dialog.findViewById(R.id.qy_dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        play(2500);
        assertEquals(10, events.reward.get("rewardAmount"));
    }

    @Test
    public void leavingThroughTheExitDialogClosesWithoutReward() throws Exception {
        Events events = load("iqy-reward-1");
        QyRewardActivity activity = show(events);
        AdController page = page(activity);
        play(1000);

        page.closeView.performClick();
        QYExitDialog dialog = (QYExitDialog) ShadowDialog.getLatestDialog();
        // 5 s of ad, 1 s played: 4 s are left to watch. The ad's scenarioType 1 is the gold
        // layout, whose message names those seconds and the ad's coins.
        assertEquals(4, dialog.getRemainingSeconds());
        assertNotNull(dialog.findViewById(R.id.qy_dialog_img));
        assertEquals("再看4秒可得50金币", ((TextView) dialog.findViewById(R.id.qy_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.qy_dialog_negative_btn).performClick();

        assertEquals("[show, close]", events.events.toString());
        assertNull(events.reward);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingARewardedPageSkipsToTheNextAndOnlyTheLastPageRewards() throws Exception {
        Events events = load("iqy-reward-2");
        QyRewardActivity activity = show(events);
        AdController first = page(activity);
        assertEquals(1, first.pageIndex);
        assertEquals(2, first.pageCount);
        play(3500);
        // The first page earned its reward, but only the last page's reward reaches the app.
        assertTrue(first.rewarded.get());
        assertNull(events.reward);

        first.closeView.performClick();
        play(500);
        AdController second = page(activity);
        assertEquals(2, second.pageIndex);
        assertFalse(activity.isFinishing());
        play(3500);
        assertEquals(20, events.reward.get("rewardAmount"));
        assertEquals("[show, reward]", events.events.toString());
    }
}
