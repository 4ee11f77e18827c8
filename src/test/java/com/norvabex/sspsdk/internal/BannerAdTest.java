package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bundled SDK's banner: requested from the stand-in server through IQYNative.loadBannerAd,
 * shown in the app's container with its show tracking, clicked to its landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    static final String DATA = "{\"ssp\":{\"slots\":["
            + "{\"code_id\":\"iqy-banner\",\"ads\":[{\"orderId\":\"b-1\",\"actionType\":2,\"creativeType\":\"image\","
            + "\"clickUrl\":\"http://{server}/landing\",\"creative\":{\"title\":\"Banner title\",\"appName\":\"Banner app\","
            + "\"url\":\"http://{server}/banner.png\"},"
            + "\"impressionTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=imp\"]},"
            + "\"clickTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=clk\"]}}]},"
            + "{\"code_id\":\"iqy-banner-touch\",\"ads\":[{\"orderId\":\"b-2\",\"actionType\":2,\"creativeType\":\"image\",\"interactionType\":7,"
            + "\"clickUrl\":\"http://{server}/landing\",\"creative\":{\"title\":\"Banner title\",\"url\":\"http://{server}/banner.png\"},"
            + "\"clickTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=clk\"]}}]},"
            + "{\"code_id\":\"iqy-union-banner\",\"ads\":[{\"orderId\":\"u-1\",\"adnType\":1,\"unionCodeId\":\"u-none\"}]}]}}";

    SspTestServer ssp;
    ActivityController<Activity> controller;
    Activity activity;
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ssp = new SspTestServer(activity.getApplication(), DATA);
        ssp.servePng("/banner.png", 64, 10);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ssp.stop();
    }

    IQyBanner load(String codeId) throws InterruptedException {
        final IQyBanner[] banner = {null};
        QyAdSlot slot = QyAdSlot.newQyBannerAdSlot().codeId(codeId).bannerStyle(QyBannerStyle.QYBANNER_TITLEIN).build();
        new QyNativeAdLoader(activity).loadBannerAd(slot, new IQYNative.BannerAdListener() {
            @Override public void onBannerAdLoad(IQyBanner b) { banner[0] = b; }
            @Override public void onError(int code, String msg) { events.add("error " + code); }
        });
        SspTestServer.idleUntil(() -> banner[0] != null || !events.isEmpty());
        return banner[0];
    }

    @Test
    public void bannerShowsAndItsClickOpensTheLandingPage() throws Exception {
        IQyBanner banner = load("iqy-banner");
        assertNotNull("loaded " + events, banner);
        banner.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onRenderSuccess() { events.add("render"); }
            @Override public void onAdStart() { }
            @Override public void onAdStop() { }
            @Override public void onAdComplete() { }
            @Override public void onAdPlayError() { }
        });
        FrameLayout container = new FrameLayout(activity);
        container.addView(banner.getBannerView(), new FrameLayout.LayoutParams(640, 360));
        activity.setContentView(container);
        SspTestServer.idleUntil(() -> events.contains("show") && events.contains("render"));
        assertTrue(events.toString(), events.contains("render"));
        assertTrue(events.toString(), events.contains("show"));
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=imp") > 0);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=imp"));

        banner.getBannerView().performClick();
        SspTestServer.idleUntil(() -> events.contains("click") && ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertTrue(events.toString(), events.contains("click"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(QyDetailPageActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    /** An ad of interactionType 7 takes its click from the touch: one tap is one click. */
    @Test
    public void aTapOnATouchBannerIsOneClick() throws Exception {
        View view = load("iqy-banner-touch").getBannerView();
        FrameLayout container = new FrameLayout(activity);
        container.addView(view, new FrameLayout.LayoutParams(640, 360));
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        Thread.sleep(300);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    /** A union ad whose code the union SDK doesn't hold. */
    @Test
    public void aUnionAdWhoseCodeTheUnionSdkLacksReachesTheError() throws Exception {
        load("iqy-union-banner");
        assertEquals("[error 12]", events.toString());
    }
}
