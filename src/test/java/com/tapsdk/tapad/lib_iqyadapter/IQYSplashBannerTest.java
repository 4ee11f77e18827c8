package com.tapsdk.tapad.lib_iqyadapter;

import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.GlobalConfig;
import com.norvabex.sspsdk.internal.SplashView;
import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;
import standin.SspEndpoints;
import standin.StandInServer;

/**
 * The mediation splash and banner through the IQY network: the adapter loads the bundled SDK's
 * ad for the space's IQY code from the stand-in server and shows it; its show, click and close
 * reach the app's listener (data standin/iqy-views.json, media 1907; space ids of its own, as the
 * mediation keeps space configs by id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class IQYSplashBannerTest {
    final List<String> events = new CopyOnWriteArrayList<>();
    StandInServer server;
    FrameLayout area;
    DirichletAdNative adNative;

    @Before
    public void setUp() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        ExampleRun.waitFor(app, "onInitSuccess");
        try (InputStream data = getClass().getClassLoader().getResourceAsStream("standin/iqy-views.json")) {
            server = StandInServer.start(data);
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(90, 160, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        final byte[] png = image.toByteArray();
        server.handle("/img/creative.png", (exchange, body) -> StandInServer.reply(exchange, 200, png, "image/png"));
        ApiUrlConfig.baseUrl = server.baseUrl();
        ApiUrlConfig.apiHost = server.baseUrl();
        GlobalConfig.mixerUrl = server.baseUrl() + SspEndpoints.MIXER;
        GlobalConfig.reportUrl = server.baseUrl() + SspEndpoints.PINGBACK;
        GlobalConfig.trackUrl = server.baseUrl() + SspEndpoints.TRACK;
        DirichletSdk.init(app, ExampleApp.config(1907L, ExampleApp.MEDIA_KEY), new DirichletSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFail(int code, String msg) {
                events.add("init fail " + code);
            }
        });
        waitUntil(() -> !events.isEmpty());
        assertEquals("init", events.remove(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        area = new FrameLayout(activity);
        activity.setContentView(area);
        adNative = DirichletAdManager.get().createAdNative(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static DirichletAdRequest request(long spaceId) {
        return new DirichletAdRequest.Builder().withSpaceId(spaceId).build();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Runs the main looper, its clock going on, until the event came (10 s at most). */
    void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            idle(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
    }

    class Listener implements DirichletSplashAd.AdInteractionListener, DirichletBannerAd.BannerInteractionListener {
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
    }

    @Test
    public void iqySplashShowsClicksAndSkips() throws Exception {
        adNative.loadSplashAd(request(2971), new DirichletAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(DirichletSplashAd ad) {
                events.add("load");
                ad.setSplashInteractionListener(new Listener());
                ad.show(area);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        View splash = area.findViewById(R.id.qy_splash_contain);
        assertTrue(splash instanceof SplashView);
        tap(splash);
        awaitEvent("click");
        for (int i = 0; i < 100 && server.ssp.count("/ssp/track?e=clk&ad=s-7") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.ssp.count("/ssp/track?e=clk&ad=s-7"));
        // Taps within 500 ms (wall clock) of the last one are dropped.
        Thread.sleep(600);
        tap(splash.findViewById(R.id.qy_splash_countdown));
        awaitEvent("close");
        assertEquals("[load, show, click, close]", events.toString());
    }

    @Test
    public void iqyBannerShowsAndClicks() throws Exception {
        adNative.loadBannerAd(request(2972), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                events.add("load");
                ad.setBannerInteractionListener(new Listener());
                area.addView(ad.getBannerView(), new FrameLayout.LayoutParams(640, 100));
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        awaitEvent("show");
        area.findViewById(R.id.qy_banner_view).performClick();
        awaitEvent("click");
        assertEquals("[load, show, click]", events.toString());
    }
}
