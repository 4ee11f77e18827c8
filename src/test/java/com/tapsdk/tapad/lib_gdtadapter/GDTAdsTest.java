package com.tapsdk.tapad.lib_gdtadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.group.ads.DirichletAppDownloadListener;
import com.tapsdk.tapad.group.ads.DirichletDownloadConfirmFrameLayout;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.lib_csjadapter.NetworkAdsTestBase;
import com.tapsdk.tapad.lib_gdtadapter.view.DirichletGDTRewardPortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import example.ExampleApp;

/** Each ad kind through the GDT adapter and the mediation layer, on the GDT stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class GDTAdsTest extends NetworkAdsTestBase {

    @Test
    public void splash() {
        splash(2201L, "GDT splash", 210);
    }

    @Test
    public void selfRenderedSplash() {
        nativeSplash(2209L, "GDT native splash", 290);
    }

    @Test
    public void banner() {
        banner(2202L, "GDT banner", 220);
    }

    @Test
    public void interstitial() {
        interstitial(2203L, "GDT interstitial", 230);
    }

    @Test
    public void rewardVideo() {
        rewardVideo(2204L, 5000L, 240);
    }

    @Test
    public void rewardPageOfANativeAd() {
        rewardPage(2208L, DirichletGDTRewardPortraitActivity.class, 280);
    }

    @Test
    public void expressFeed() {
        expressFeed(2205L, "GDT express feed", 250);
    }

    /** An app ad in a self-rendered double window asks the app, and the app's confirmation downloads it. */
    @Test
    public void nativeFeedAppAdAsksTheAppBeforeItDownloads() {
        DirichletNativeFeedAd ad = nativeFeed(2206L, true);
        ad.setDownloadListener(new DirichletAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadStart() {
                events.add("download start");
            }

            @Override
            public void onUpdateDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadComplete() {
                events.add("download complete");
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onDownloadError() {
            }
        });
        click("GDT app");
        awaitEvent("confirm?");
        DirichletDownloadConfirmFrameLayout dialog = new DirichletDownloadConfirmFrameLayout(activity);
        dialog.setAdData(ad);
        dialog.confirmDownload();
        awaitEvent("download complete");
        assertTrue(events.contains("click"));
        assertEquals("[download start, download complete]", events.subList(events.size() - 2, events.size()).toString());
    }

    @Test
    public void anEmptyPositionIdReachesOnError() {
        unservedCode(2207L);
    }
}
