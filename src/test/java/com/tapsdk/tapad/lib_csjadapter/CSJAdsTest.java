package com.tapsdk.tapad.lib_csjadapter;

import static org.junit.Assert.assertEquals;

import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardPortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
