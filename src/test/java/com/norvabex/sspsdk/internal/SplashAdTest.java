package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bundled SDK's splash: requested from the stand-in server through IQYNative.loadSplashAd,
 * shown with its countdown, clicked, skipped and timed over; the load's timeout rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    static final String DATA = "{\"ssp\":{\"slots\":["
            + "{\"code_id\":\"iqy-splash\",\"ads\":[{\"orderId\":\"s-1\",\"actionType\":2,\"creativeType\":\"image\","
            + "\"clickUrl\":\"http://{server}/landing\",\"creative\":{\"title\":\"Splash title\",\"showDuration\":3000,"
            + "\"url\":\"http://{server}/splash.png\"},"
            + "\"impressionTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=imp\"]},"
            + "\"clickTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=clk\"]}}]}]}}";

    SspTestServer ssp;
    ActivityController<Activity> controller;
    Activity activity;
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ssp = new SspTestServer(activity.getApplication(), DATA);
        ssp.servePng("/splash.png", 90, 160);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ssp.stop();
    }

    void load(String codeId, IQYNative.SplashAdListener listener) {
        QyAdSlot slot = QyAdSlot.newQySplashAdSlot().codeId(codeId).timeout(5000).build();
        new QyNativeAdLoader(activity).loadSplashAd(slot, listener);
    }

    IQySplash loadSplash() throws InterruptedException {
        final IQySplash[] splash = {null};
        load("iqy-splash", new IQYNative.SplashAdListener() {
            @Override public void onTimeout() { events.add("timeout"); }
            @Override public void onSplashAdLoad(IQySplash s) { splash[0] = s; }
            @Override public void onError(int code, String msg) { events.add("error " + code); }
        });
        SspTestServer.idleUntil(() -> splash[0] != null || !events.isEmpty());
        assertNotNull("loaded " + events, splash[0]);
        splash[0].setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void onAdTimeOver() { events.add("timeOver"); }
        });
        activity.setContentView(splash[0].getSplashView());
        SspTestServer.idleUntil(() -> events.contains("show"));
        return splash[0];
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void splashShowsCountsDownAndTimesOver() throws Exception {
        IQySplash splash = loadSplash();
        assertTrue(events.toString(), events.contains("show"));
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=imp") > 0);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=imp"));
        RoundCountDownView countdown = splash.getSplashView().findViewById(R.id.qy_splash_countdown);
        assertNotNull(countdown);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("no time over before the 3 s are up", !events.contains("timeOver"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(events.toString(), events.contains("timeOver"));
    }

    @Test
    public void clickOpensTheLandingPageAndSkipCloses() throws Exception {
        IQySplash splash = loadSplash();
        tap(splash.getSplashView());
        SspTestServer.idleUntil(() -> events.contains("click"));
        assertTrue(events.toString(), events.contains("click"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(QyDetailPageActivityNew.class.getName(), started.getComponent().getClassName());
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));

        // Taps within 500 ms (wall clock) of the last one are dropped.
        Thread.sleep(600);
        tap(splash.getSplashView().findViewById(R.id.qy_splash_countdown));
        SspTestServer.idleUntil(() -> events.contains("skip"));
        assertTrue(events.toString(), events.contains("skip"));
        // A skip is no click: the click tracking is not sent again.
        Thread.sleep(300);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    @Test
    public void unknownCodeIdReachesTheError() throws Exception {
        load("no-such-code", new IQYNative.SplashAdListener() {
            @Override public void onTimeout() { events.add("timeout"); }
            @Override public void onSplashAdLoad(IQySplash s) { events.add("loaded"); }
            @Override public void onError(int code, String msg) { events.add("error"); }
        });
        SspTestServer.idleUntil(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("error"), events);
    }

    /** A creative file saved under the md5 of its address is found by that address. */
    @Test
    public void aCachedCreativeIsFoundByItsUrl() throws Exception {
        String url = "http://127.0.0.1/splash.png";
        File file = new File(activity.getFilesDir(), ".issp_splash/image/" + ViewUtils.md5(url) + ".png");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        assertEquals(file.getAbsolutePath(), new ImageCacheManager(activity).findPath(url, "image"));
    }

    @Test
    public void onlyTheFirstResultReachesTheListener() {
        SplashAdLoader loader = new SplashAdLoader(activity);
        loader.adSlot = QyAdSlot.newQySplashAdSlot().codeId("x").build();
        loader.splashListener = new IQYNative.SplashAdListener() {
            @Override public void onTimeout() { events.add("timeout"); }
            @Override public void onSplashAdLoad(IQySplash s) { events.add("loaded"); }
            @Override public void onError(int code, String msg) { events.add("error " + code); }
        };
        loader.timeoutTask.run();
        loader.onFailure(null, 3, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("timeout"), events);
    }
}
