package com.tapsdk.tapad.group.ads;

import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.AuctionResultRecorder;
import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.lib_tapadadapter.TapBannerInnerAdImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import example.ExampleActivity;
import example.ExampleApp;
import example.ExampleRun;

/** The auction over the codes of one space: second price, loss notices, the Lua bid script, timeouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AdAuctionTest {
    private DirichletAdNative adNative;

    @Before
    public void setUp() {
        ExampleRun.waitFor((ExampleApp) RuntimeEnvironment.getApplication(), "onInitSuccess");
        adNative = DirichletAdManager.get().createAdNative(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        LuaBidScripts.scriptName = "";
    }

    private TapBannerInnerAdImpl loadBanner(long spaceId, AtomicReference<String> error) {
        AtomicReference<DirichletBannerAd> loaded = new AtomicReference<>();
        adNative.loadBannerAd(new DirichletAdRequest.Builder().withSpaceId(spaceId).build(), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onError(int code, String message) {
                error.set(code + " " + message);
            }
        });
        waitUntil(() -> loaded.get() != null || error.get() != null);
        return loaded.get() == null ? null
                : (TapBannerInnerAdImpl) DirichletAd.searchForTrackId((String) loaded.get().getDirichletExtraInfo().get("track_id"));
    }

    /** The other ad of the winner's auction, found through its reported result. */
    private static TapBannerInnerAdImpl loser(TapBannerInnerAdImpl winner) {
        for (Map<String, Object> event : EventTracker.get().events()) {
            if (Integer.valueOf(AuctionResultRecorder.EVENT_AUCTION_RESULT).equals(event.get("event_id"))
                    && winner.getRequestId().equals(event.get("ad_request_id")) && Boolean.FALSE.equals(event.get("is_win"))) {
                return (TapBannerInnerAdImpl) DirichletAd.searchForTrackId((String) event.get("ad_track_id"));
            }
        }
        return null;
    }

    @Test
    public void theHigherBidWinsAtTheSecondPriceAndTheOtherGetsItsLossNotice() {
        TapBannerInnerAdImpl winner = loadBanner(ExampleActivity.BANNER, new AtomicReference<>());
        assertEquals("30021", winner.getConfig().getNetworkSpaceId());
        assertEquals(80L, winner.bannerAd.winNotification.get(BidNotifyParams.SECOND_PRICE));
        TapBannerInnerAdImpl loser = loser(winner);
        assertNotNull(loser);
        assertEquals(120L, loser.bannerAd.lossNotification.get(BidNotifyParams.WIN_PRICE));
    }

    @Test
    public void theBidScriptOfTheMediaConfigPicksTheWinner() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        AtomicReference<String> init = new AtomicReference<>();
        DirichletSdk.init(app, ExampleApp.config(1002L, ExampleApp.MEDIA_KEY), new DirichletSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                init.set("success");
            }

            @Override
            public void onInitFail(int code, String msg) {
                init.set("fail");
            }
        });
        waitUntil(() -> "bid".equals(LuaBidScripts.scriptName) && !com.tapsdk.tapad.LuaScriptManager.getInstance().scripts.isEmpty());
        TapBannerInnerAdImpl winner = loadBanner(ExampleActivity.BANNER, new AtomicReference<>());
        assertEquals("the script ranks the cheaper ad first", "30022", winner.getConfig().getNetworkSpaceId());
    }

    @Test
    public void aCodeThatDoesNotAnswerInTimeLeavesNoFill() {
        AtomicReference<String> error = new AtomicReference<>();
        adNative.loadBannerAd(new DirichletAdRequest.Builder().withSpaceId(2007L).build(), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                error.set("loaded");
            }

            @Override
            public void onError(int code, String message) {
                error.set(String.valueOf(code));
            }
        });
        // The network's answer waits on the main looper, which runs only after the space's
        // waterfall timeout (300 ms) has passed.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        waitUntil(() -> error.get() != null);
        assertEquals(String.valueOf(AdGlobalState.ERROR_NO_FILL), error.get());
    }
}
