package com.tapsdk.tapad.group.ads;

import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.GlowContainer;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.DirichletSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;
import standin.StandInServer;

/**
 * Job 6, the reward capsule: a CSJ reward video whose space config enables the capsule counts down
 * on the next activity the user opens; the claim click there grants the reward and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RewardCapsuleJobTest {
    private static final String DATA = "{\"media\": [{\"media_id\": 1005, \"networks\": [{\"network\": \"CSJ\", \"media_id\": \"5005\"}]}],"
            + " \"spaces\": [{\"space_id\": 2301, \"ad_type\": \"reward_video\", \"rtb_timeout\": 3000,"
            + " \"sdk_config\": \"{\\\"enable\\\": true, \\\"countdown_seconds\\\": 2, \\\"variant\\\": \\\"B\\\"}\","
            + " \"ad_codes\": [{\"network\": \"CSJ\", \"network_space_id\": \"c-capsule\", \"price\": 140, \"title\": \"CSJ capsule video\"}]}]}";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void capsuleCountsDownOnTheNextActivityAndItsClickRewardsAndCloses() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        ExampleRun.waitFor(app, "onInitSuccess");
        server = StandInServer.start(DATA);
        TTAdSdk.putAdCode("c-capsule", 140, "CSJ capsule video", new org.json.JSONObject());
        ApiUrlConfig.baseUrl = server.baseUrl();
        ApiUrlConfig.apiHost = server.baseUrl();
        DirichletSdk.init(app, ExampleApp.config(1005L, ExampleApp.MEDIA_KEY), new DirichletSdk.InitListener() {
            @Override public void onInitSuccess() { events.add("init"); }
            @Override public void onInitFail(int code, String msg) { events.add("init fail " + code); }
        });
        waitUntil(() -> !events.isEmpty());
        assertEquals("init", events.remove(0));

        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        DirichletAdNative adNative = DirichletAdManager.get().createAdNative(player);
        adNative.loadRewardVideoAd(new DirichletAdRequest.Builder().withSpaceId(2301L).withRewardName("coins")
                .withRewardAmount(10).build(), new DirichletAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                events.add("load");
                ad.setRewardAdInteractionListener(new DirichletRewardVideoAd.RewardAdInteractionListener() {
                    @Override public void onAdShow() { events.add("show"); }
                    @Override public void onAdClick() { events.add("click"); }
                    @Override public void onAdClose() { events.add("close"); }
                    @Override public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
                        events.add("reward " + verify + " " + amount + " " + name);
                    }
                });
                ad.showRewardVideoAd(player);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code + " " + message);
            }
        });
        waitUntil(() -> events.contains("show"));

        // The user leaves the video for another page: the capsule follows there.
        ActivityController<Activity> landing = Robolectric.buildActivity(Activity.class).setup();
        idle(Duration.ofMillis(100));
        ViewGroup decor = (ViewGroup) landing.get().getWindow().getDecorView();
        FloatAdManager.TouchForwardLayout layer = (FloatAdManager.TouchForwardLayout) decor.getChildAt(decor.getChildCount() - 1);
        GlowContainer capsule = (GlowContainer) layer.target;
        assertEquals("B", capsule.contentView.variant);
        assertFalse(capsule.contentView.claimed);

        idle(Duration.ofMillis(2200));
        assertTrue(capsule.contentView.claimed);
        capsule.performClick();
        // The page is checked 150 ms after it was asked to finish.
        idle(Duration.ofMillis(300));
        waitUntil(() -> events.contains("close"));
        assertTrue(events.contains("reward true 10 coins"));
        assertTrue(landing.get().isFinishing());
    }
}
