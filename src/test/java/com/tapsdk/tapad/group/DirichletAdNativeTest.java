package com.tapsdk.tapad.group;

import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.lib_csjadapter.NetworkAdsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import example.ExampleActivity;
import example.ExampleApp;

/** Jobs 3-9: each ad kind loads from the stand-in server's data through createAdNative and shows (AD_TAP network). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DirichletAdNativeTest extends NetworkAdsTestBase {

    @Test
    public void splashLoadsShowsAndIsClicked() {
        splash(ExampleActivity.SPLASH, "Tap splash", 100);
    }

    @Test
    public void bannerLoadsTheHigherBidShowsClicksAndCloses() {
        banner(ExampleActivity.BANNER, "Tap banner A", 120);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        interstitial(ExampleActivity.INTERSTITIAL, "Tap interstitial", 150);
    }

    @Test
    public void rewardVideoPlaysToItsRewardAndCloses() {
        rewardVideo(ExampleActivity.REWARD_VIDEO, TapRewardVideoAd.VIDEO_MILLIS, 300);
    }

    @Test
    public void expressFeedLoadsAndRenders() {
        expressFeed(ExampleActivity.EXPRESS_FEED, "Tap express feed", 90);
    }

    @Test
    public void nativeFeedLoadsAndItsRegisteredViewIsClicked() {
        nativeFeed(ExampleActivity.NATIVE_FEED, false);
        click("Tap native feed");
        awaitEvent("click");
        assertEquals("[load Tap native feed, show, click]", events.toString());
    }

    @Test
    public void anUnknownSpaceReachesOnError() {
        adNative.loadBannerAd(request(9999L), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("error " + AdGlobalState.ERROR_SPACE_CONFIG);
        assertEquals("[error " + AdGlobalState.ERROR_SPACE_CONFIG + "]", events.toString());
    }

    @Test
    public void preLoadedRewardVideoIsShownByTheAutoShow() {
        DirichletAdNativeImpl impl = (DirichletAdNativeImpl) adNative;
        DirichletAdRequest request = request(ExampleActivity.REWARD_VIDEO);
        adNative.preLoad(request, 3);
        waitUntil(() -> impl.rewardVideoQueues.containsKey(request.spaceId) && !impl.rewardVideoQueues.get(request.spaceId).isEmpty());
        adNative.showRewardVideoAutoAd(request, activity, new AutoListener());
        assertTrue("the cached ad was taken", impl.rewardVideoQueues.get(request.spaceId).isEmpty());
        awaitEvent("show");
    }

    @Test
    public void autoShowsLoadAndShowTheirKind() {
        adNative.showSplashAutoAd(request(ExampleActivity.SPLASH), area, new AutoListener());
        awaitEvent("show");
        events.clear();
        adNative.showBannerAutoAd(request(ExampleActivity.BANNER), area, new AutoListener());
        awaitEvent("show");
        events.clear();
        adNative.showInterstitialAutoAd(request(ExampleActivity.INTERSTITIAL), activity, new AutoListener());
        awaitEvent("show");
        events.clear();
        adNative.showRewardVideoAutoAd(request(ExampleActivity.REWARD_VIDEO), activity, new AutoListener());
        awaitEvent("show");
        idle(Duration.ofMillis(TapRewardVideoAd.VIDEO_MILLIS + 100));
        awaitEvent("reward true 10 coins");
    }

    private class AutoListener extends Listener implements DirichletAdNative.RewardVideoAutoAdListener,
            DirichletAdNative.SplashAutoAdListener, DirichletAdNative.BannerAutoAdListener, DirichletAdNative.InterstitialAutoAdListener {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }
    }


}
