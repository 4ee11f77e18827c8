package com.tapsdk.tapad.group;

import static example.ExampleRun.find;
import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleActivity;
import example.ExampleApp;
import example.ExampleRun;

/** Jobs 3-9: each ad kind loads from the stand-in server's data through createAdNative and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DirichletAdNativeTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout area;
    private DirichletAdNative adNative;

    @Before
    public void setUp() {
        ExampleRun.waitFor((ExampleApp) RuntimeEnvironment.getApplication(), "onInitSuccess");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        area = new FrameLayout(activity);
        activity.setContentView(area);
        adNative = DirichletAdManager.get().createAdNative(activity);
    }

    private static DirichletAdRequest request(long spaceId) {
        return new DirichletAdRequest.Builder().withSpaceId(spaceId).withRewardName("coins").withRewardAmount(10).build();
    }

    private void click(String text) {
        View view = find(activity.findViewById(android.R.id.content), text);
        assertNotNull(text + " on screen", view);
        view.performClick();
        idle(Duration.ofMillis(50));
    }

    private void awaitEvent(String event) {
        waitUntil(() -> events.contains(event));
    }

    private class Listener implements DirichletSplashAd.AdInteractionListener, DirichletBannerAd.BannerInteractionListener,
            DirichletInterstitialAd.InterstitialAdInteractionListener, DirichletRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
            events.add("reward " + verify + " " + amount + " " + name);
        }
    }

    @Test
    public void splashLoadsShowsAndIsClicked() {
        adNative.loadSplashAd(request(ExampleActivity.SPLASH), new DirichletAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(DirichletSplashAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                ad.setSplashInteractionListener(new Listener());
                ad.show(area);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        assertEquals("load 100", events.get(0));
        click("Tap splash");
        awaitEvent("click");
    }

    @Test
    public void bannerLoadsTheHigherBidShowsClicksAndCloses() {
        adNative.loadBannerAd(request(ExampleActivity.BANNER), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                ad.setBannerInteractionListener(new Listener());
                area.addView(ad.getBannerView());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        assertEquals("load 120", events.get(0));
        click("Tap banner A");
        click("Close");
        awaitEvent("close");
        assertTrue(events.contains("click"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        adNative.loadInterstitialAd(request(ExampleActivity.INTERSTITIAL), new DirichletAdNative.InterstitialAdListener() {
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
        awaitEvent("show");
        assertEquals("load 150", events.get(0));
        click("Tap interstitial");
        click("Close");
        awaitEvent("close");
        assertTrue(events.contains("click"));
    }

    @Test
    public void rewardVideoPlaysToItsRewardAndCloses() {
        adNative.loadRewardVideoAd(request(ExampleActivity.REWARD_VIDEO), new DirichletAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                ad.setRewardAdInteractionListener(new Listener());
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        assertEquals("load 300", events.get(0));
        idle(Duration.ofMillis(TapRewardVideoAd.VIDEO_MILLIS + 100));
        awaitEvent("reward true 10 coins");
        click("Close");
        awaitEvent("close");
    }

    @Test
    public void expressFeedLoadsAndRenders() {
        adNative.loadExpressFeedAd(request(ExampleActivity.EXPRESS_FEED), new DirichletAdNative.NativeExpressAdListener() {
            @Override
            public void onExpressFeedAdLoad(List<DirichletExpressFeedAd> ads) {
                events.add("load " + ads.size() + " " + ads.get(0).getDirichletExtraInfo().get("price"));
                ads.get(0).setExpressRenderListener(new DirichletExpressFeedAd.ExpressRenderListener() {
                    @Override
                    public void onRenderSuccess(View view) {
                        events.add("rendered");
                        area.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, DirichletExpressFeedAd ad, int code, String errorMsg) {
                        events.add("render fail " + code);
                    }

                    @Override
                    public void onAdShow(View view) {
                        events.add("show");
                    }

                    @Override
                    public void onAdClicked(View view) {
                        events.add("click");
                    }

                    @Override
                    public void onAdClosed(View view) {
                        events.add("close");
                    }
                });
                ads.get(0).render(activity, new FeedOption.Builder().build());
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        assertEquals("load 1 90", events.get(0));
        click("Tap express feed");
        awaitEvent("click");
    }

    @Test
    public void nativeFeedLoadsAndItsRegisteredViewIsClicked() {
        adNative.loadNativeFeedAd(request(ExampleActivity.NATIVE_FEED), new DirichletAdNative.NativeFeedAdListener() {
            @Override
            public void onNativeFeedAdLoad(List<DirichletNativeFeedAd> ads) {
                DirichletNativeFeedAd ad = ads.get(0);
                events.add("load " + ad.getTitle());
                DirichletAdNativeContainer container = new DirichletAdNativeContainer(activity);
                android.widget.TextView title = new android.widget.TextView(activity);
                title.setText(ad.getTitle());
                container.addView(title);
                area.addView(container);
                ad.registerViewForInteraction(activity, container, Collections.singletonList(title), null,
                        new DirichletNativeFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClick(View view, DirichletNativeFeedAd nativeFeedAd) {
                                events.add("click");
                            }

                            @Override
                            public void onAdShow(DirichletNativeFeedAd nativeFeedAd) {
                                events.add("show");
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        assertEquals("load Tap native feed", events.get(0));
        click("Tap native feed");
        awaitEvent("click");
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
