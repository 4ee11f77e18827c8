package com.tapsdk.tapad.lib_iqyadapter;

import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.AdController;
import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;
import com.norvabex.sspsdk.ssp.fullscreen.QyFullActivity;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.lib_csjadapter.NetworkAdsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import example.ExampleApp;
import standin.SspEndpoints;
import standin.StandInServer;

/**
 * The IQY network through the mediation layer, as the example app reaches it: its init reaches the
 * bundled SDK, and each kind loads from the bundled SDK's ad server (the example's IQY spaces).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class IQYAdsTest extends NetworkAdsTestBase {

    /**
     * Waits with the clock going on: the bundled SDK checks a view's visibility on a thread of its
     * own and, while the view is not laid out yet, checks again a second later.
     */
    @Override
    protected void awaitEvent(String event) {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
    }

    /** The shown native ad's show tracking (the server's impressionTracking URL) reaches the server, once. */
    @Test
    public void iqyInitsAndItsNativeFeedComesFromTheAdServer() {
        assertTrue(TapIQYManagerHolder.initSuccess.get());
        nativeFeed(2306L, false);
        assertEquals("[load IQY native, show]", events.toString());
        assertTrue(server.ssp.count(SspEndpoints.MIXER) >= 1);
        waitUntil(() -> server.ssp.count(SspEndpoints.TRACK + "?e=imp&ad=o-1") > 0);
        idle(Duration.ofSeconds(1));
        assertEquals(1, server.ssp.count(SspEndpoints.TRACK + "?e=imp&ad=o-1"));
    }

    @Test
    public void aCodeIdTheAdServerLacksReachesOnError() {
        adNative.loadNativeFeedAd(request(2307L), new DirichletAdNative.NativeFeedAdListener() {
            @Override
            public void onNativeFeedAdLoad(java.util.List<com.tapsdk.tapad.group.ads.DirichletNativeFeedAd> ads) {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error");
            }
        });
        awaitEvent("error");
        assertEquals("[error]", events.toString());
    }

    /** The auction's IQY winner is reported, as a win, at the address set (IQYBidInfoReporter.bidInfoUrl). */
    @Test
    public void theIqyWinnerIsReportedToTheSetAddress() {
        adNative.loadInterstitialAd(request(2303L), new DirichletAdNative.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(DirichletInterstitialAd ad) {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("load");
        waitUntil(() -> server.requestCount(StandInServer.BID_INFO_PATH + "?bid_status=0") == 1);
    }

    /** The reward video opens the bundled SDK's reward page; played past its reward seconds it rewards, then closes. */
    @Test
    public void rewardVideo() {
        final DirichletRewardVideoAd[] shown = new DirichletRewardVideoAd[1];
        adNative.loadRewardVideoAd(request(2304L), new DirichletAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                shown[0] = ad;
                ad.setRewardAdInteractionListener(new Listener());
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QyRewardActivity.class.getName(), intent.getComponent().getClassName());
        QyRewardActivity page = Robolectric.buildActivity(QyRewardActivity.class, intent).setup().get();
        awaitEvent("show");
        idle(Duration.ofMillis(3500));
        awaitEvent("reward true 10 coins");
        ViewGroup root = page.findViewById(R.id.qy_reward_root);
        ((AdController) root.getChildAt(0)).closeView.performClick();
        awaitEvent("close");
        assertEquals("[load 340, show, reward true 10 coins, close]", events.toString());
    }

    /** The interstitial opens the bundled SDK's full-screen page; its button is the click, its close icon the close. */
    @Test
    public void interstitial() {
        adNative.loadInterstitialAd(request(2303L), new DirichletAdNative.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(DirichletInterstitialAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                ad.setInteractionListener(new Listener());
                ad.show(activity);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QyFullActivity.class.getName(), intent.getComponent().getClassName());
        QyFullActivity page = Robolectric.buildActivity(QyFullActivity.class, intent).setup().get();
        awaitEvent("show");
        page.findViewById(R.id.qy_full_screen_ad_button).performClick();
        awaitEvent("click");
        page.findViewById(R.id.qy_full_screen_ad_close_icon).performClick();
        awaitEvent("close");
        assertEquals("[load 330, show, click, close]", events.toString());
    }
}
