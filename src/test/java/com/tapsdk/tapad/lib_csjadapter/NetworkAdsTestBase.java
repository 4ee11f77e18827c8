package com.tapsdk.tapad.lib_csjadapter;

import static example.ExampleRun.find;
import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.group.views.NativeSplashView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;
import standin.StandInServer;

/**
 * The mediation jobs through each network's adapter: the example app's stand-in server and media
 * (AD_TAP, CSJ and GDT), whose ad codes are given to those networks' stand-ins; each ad
 * kind loads through createAdNative, shows, and is clicked and closed.
 */
public abstract class NetworkAdsTestBase {

    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected StandInServer server;
    protected Activity activity;
    protected FrameLayout area;
    protected DirichletAdNative adNative;
    /** The reward ad on show: the app holds it, as the network's reward page finds it by a weak reference only. */
    private DirichletRewardVideoAd shownRewardAd;

    @Before
    public void setUp() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        ExampleRun.waitFor(app, "onInitSuccess");
        server = app.server;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        area = new FrameLayout(activity);
        activity.setContentView(area);
        adNative = DirichletAdManager.get().createAdNative(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static DirichletAdRequest request(long spaceId) {
        return new DirichletAdRequest.Builder().withSpaceId(spaceId).withRewardName("coins").withRewardAmount(10).build();
    }

    protected void click(String text) {
        View view = find(activity.findViewById(android.R.id.content), text);
        assertNotNull(text + " on screen", view);
        view.performClick();
        idle(Duration.ofMillis(50));
    }

    protected void awaitEvent(String event) {
        try {
            waitUntil(() -> events.contains(event));
        } catch (AssertionError e) {
            throw new AssertionError("no " + event + " in " + events);
        }
    }

    protected class Listener implements DirichletSplashAd.AdInteractionListener, DirichletBannerAd.BannerInteractionListener,
            DirichletInterstitialAd.InterstitialAdInteractionListener, DirichletRewardVideoAd.RewardAdInteractionListener {
        public Listener() {
        }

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

    /** Loads the splash, shows it, clicks its title and skips it. */
    protected void splash(long spaceId, String title, long price) {
        adNative.loadSplashAd(request(spaceId), new DirichletAdNative.SplashAdListener() {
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
        assertEquals("load " + price, events.get(0));
        click(title);
        click("Skip");
        awaitEvent("close");
        assertEquals("[load " + price + ", show, click, close]", events.toString());
    }

    /** A splash space with a native feed code: the ad renders in the group's NativeSplashView, is clicked and skipped. */
    protected void nativeSplash(long spaceId, String title, long price) {
        adNative.loadSplashAd(request(spaceId), new DirichletAdNative.SplashAdListener() {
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
        waitUntil(() -> area.getChildCount() > 0 && area.getChildAt(0) instanceof NativeSplashView);
        NativeSplashView view = (NativeSplashView) area.getChildAt(0);
        assertEquals(title, view.titleView.getText().toString());
        awaitEvent("show");
        view.primaryClickView.performClick();
        awaitEvent("click");
        view.skipTextView.performClick();
        awaitEvent("close");
        assertEquals("[load " + price + ", show, click, close]", events.toString());
    }

    /** Loads the banner, puts its view on screen, clicks and closes it. */
    protected void banner(long spaceId, String title, long price) {
        adNative.loadBannerAd(request(spaceId), new DirichletAdNative.BannerAdListener() {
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
        click(title);
        click("Close");
        awaitEvent("close");
        assertEquals("[load " + price + ", show, click, close]", events.toString());
    }

    /** Loads the interstitial, shows it over the activity, clicks and closes it. */
    protected void interstitial(long spaceId, String title, long price) {
        adNative.loadInterstitialAd(request(spaceId), new DirichletAdNative.InterstitialAdListener() {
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
        click(title);
        click("Close");
        awaitEvent("close");
        assertEquals("[load " + price + ", show, click, close]", events.toString());
    }

    /** Loads the reward video, lets it play to its end (the reward from the request) and closes it. */
    protected void rewardVideo(long spaceId, long videoMillis, long price) {
        adNative.loadRewardVideoAd(request(spaceId), new DirichletAdNative.RewardVideoAdListener() {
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
        idle(Duration.ofMillis(videoMillis + 100));
        awaitEvent("reward true 10 coins");
        click("Close");
        awaitEvent("close");
        assertEquals("[load " + price + ", show, reward true 10 coins, close]", events.toString());
    }

    /**
     * A native ad in a reward space opens the network's reward page: the page shows it, a click on its
     * card is the ad's click, its countdown ends in the reward, and leaving the page closes the ad.
     */
    protected void rewardPage(long spaceId, Class<? extends Activity> pageClass, long price) {
        ActivityController<? extends Activity> page = openRewardPage(spaceId, pageClass);
        page.get().findViewById(R.id.dirichlet_reward_bottom_small_card).performClick();
        idle(Duration.ofSeconds(31));
        awaitEvent("reward true 10 coins");
        page.pause().stop().destroy();
        awaitEvent("close");
        assertEquals("[load " + price + ", show, click, reward true 10 coins, close]", events.toString());
    }

    /** Loads the reward space and opens the network's reward page that its native ad starts, once the ad is shown. */
    protected ActivityController<? extends Activity> openRewardPage(long spaceId, Class<? extends Activity> pageClass) {
        adNative.loadRewardVideoAd(request(spaceId), new DirichletAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                events.add("load " + ad.getDirichletExtraInfo().get("price"));
                shownRewardAd = ad;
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
        assertEquals(pageClass.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> page = Robolectric.buildActivity(pageClass, intent).setup();
        awaitEvent("show");
        return page;
    }

    /** Loads an express feed ad, renders it, puts the rendered view on screen and clicks it. */
    protected void expressFeed(long spaceId, String title, long price) {
        adNative.loadExpressFeedAd(request(spaceId), new DirichletAdNative.NativeExpressAdListener() {
            @Override
            public void onExpressFeedAdLoad(List<DirichletExpressFeedAd> ads) {
                events.add("load " + ads.get(0).getDirichletExtraInfo().get("price"));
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
        click(title);
        awaitEvent("click");
        assertEquals("[load " + price + ", rendered, show, click]", events.toString());
    }

    /** Loads a native feed ad and binds the app's own title view to it; returns the ad once it is shown. */
    protected DirichletNativeFeedAd nativeFeed(long spaceId, final boolean selfDoubleWindow) {
        final DirichletNativeFeedAd[] loaded = new DirichletNativeFeedAd[1];
        adNative.loadNativeFeedAd(request(spaceId), new DirichletAdNative.NativeFeedAdListener() {
            @Override
            public void onNativeFeedAdLoad(List<DirichletNativeFeedAd> ads) {
                DirichletNativeFeedAd ad = ads.get(0);
                loaded[0] = ad;
                events.add("load " + ad.getTitle());
                ad.setIsSelfDoubleWindow(selfDoubleWindow);
                DirichletAdNativeContainer container = new DirichletAdNativeContainer(activity);
                TextView title = new TextView(activity);
                title.setText(ad.getTitle());
                container.addView(title);
                area.addView(container);
                ad.registerViewForInteraction(activity, container, Collections.singletonList(title), Collections.<View>emptyList(),
                        new DirichletNativeFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClick(View view, DirichletNativeFeedAd nativeFeedAd) {
                                events.add("click");
                            }

                            @Override
                            public void onAdShow(DirichletNativeFeedAd nativeFeedAd) {
                                events.add("show");
                            }

                            @Override
                            public void onDownloadWindowConfirm(DirichletNativeFeedAd nativeFeedAd) {
                                events.add("confirm?");
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        return loaded[0];
    }

    /** A landscape splash space with no size in the request: the shown splash has the longer screen side as its width. */
    protected void landscapeSplash(long spaceId) {
        adNative.loadSplashAd(request(spaceId), new DirichletAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(DirichletSplashAd ad) {
                ad.show(area);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        waitUntil(() -> area.getChildCount() > 0);
        View shown = area.getChildAt(0);
        int longer = Math.max(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity));
        int shorter = Math.min(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity));
        assertEquals(longer, shown.getLayoutParams().width, 1);
        assertEquals(shorter, shown.getLayoutParams().height, 1);
    }

    /** A load whose ad code the network doesn't serve reaches onError. */
    protected void unservedCode(long spaceId) {
        adNative.loadBannerAd(request(spaceId), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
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
}
