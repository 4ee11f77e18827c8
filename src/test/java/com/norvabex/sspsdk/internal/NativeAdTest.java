package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native feed ads of the bundled SDK: loaded from the stand-in server through IQYNative.loadNativeAd,
 * shown and clicked in the app's views; a video ad's player driven to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    static final String DATA = "{\"ssp\":{\"slots\":["
            + "{\"code_id\":\"iqy-native-img\",\"ads\":[{\"orderId\":\"o-1\",\"actionType\":2,"
            + "\"clickUrl\":\"http://{server}/landing\",\"creative\":{\"title\":\"Native title\",\"description\":\"desc\","
            + "\"url\":\"http://{server}/img.png\",\"appIcon\":\"http://{server}/icon.png\",\"buttonText\":\"Open\"},"
            + "\"impressionTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=imp\"]},"
            + "\"clickTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=clk\"]}}]},"
            + "{\"code_id\":\"iqy-native-video\",\"ads\":[{\"orderId\":\"o-2\",\"actionType\":2,"
            + "\"clickUrl\":\"http://{server}/landing\",\"creative\":{\"title\":\"Video title\","
            + "\"url\":\"http://{server}/cover.png\",\"videoUrl\":\"http://{server}/video.mp4\"}}]}]}}";

    SspTestServer ssp;
    org.robolectric.android.controller.ActivityController<Activity> controller;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ssp = new SspTestServer(activity.getApplication(), DATA);
    }

    @After
    public void tearDown() throws Exception {
        // The ad views stop, and the events this test queued go out now, to this test's server.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ssp.stop();
    }

        List<IQyNativeAd> load(String codeId) throws InterruptedException {
        final List<IQyNativeAd> loaded = Collections.synchronizedList(new ArrayList<>());
        final int[] error = {0};
        QyAdSlot slot = QyAdSlot.newQyNativeAdSlot().codeId(codeId).build();
        new QyNativeAdLoader(activity).loadNativeAd(slot, new IQYNative.QYNativeAdListener() {
            @Override
            public void onNativeAdLoad(List<IQyNativeAd> list) {
                loaded.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = code;
            }
        });
        SspTestServer.idleUntil(() -> !loaded.isEmpty() || error[0] != 0);
        assertEquals("load error", 0, error[0]);
        return loaded;
    }

    static class Events implements IQyNativeAd.IQyNativeAdInteractionListener, IQyNativeAd.IQyVideoAdListener {
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        @Override public void onAdClicked(View view, IQyNativeAd ad) { seen.add("click"); }
        @Override public void onAdButtonClick(View view, IQyNativeAd ad) { seen.add("button"); }
        @Override public void onAdShow(IQyNativeAd ad) { seen.add("show"); }
        @Override public void onAdClose(IQyNativeAd ad) { seen.add("close"); }
        @Override public void onVideoLoad(IQyNativeAd ad) { seen.add("videoLoad"); }
        @Override public void onVideoError(IQyNativeAd ad, int errorCode, int extra) { seen.add("videoError"); }
        @Override public void onVideoAdComplete(IQyNativeAd ad) { seen.add("videoComplete"); }
        @Override public void onVideoAdContinuePlay(IQyNativeAd ad) { seen.add("videoContinue"); }
        @Override public void onProgressUpdate(IQyNativeAd ad, long duration, long current) { }
        @Override public void onVideoAdStartPlay(IQyNativeAd ad) { seen.add("videoStart"); }
        @Override public void onVideoAdPaused(IQyNativeAd ad) { seen.add("videoPaused"); }
    }

    @Test
    public void nativeAdShowsAndItsClickOpensTheLandingPage() throws Exception {
        IQyNativeAd ad = load("iqy-native-img").get(0);
        assertEquals("Native title", ad.getTitle());
        assertEquals(ssp.base + "/img.png", ad.getCoverImage().getHttpUrl());
        assertEquals(ssp.base + "/icon.png", ad.getIcon().getHttpUrl());

        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container.addView(title, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(container);
        Events events = new Events();
        ad.registerViewForInteraction(container, Collections.singletonList(title), null, null, events);
        SspTestServer.idleUntil(() -> events.seen.contains("show") && ssp.endpoints.count("/ssp/track?e=imp") > 0);
        assertTrue("shown", events.seen.contains("show"));
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=imp"));

        title.performClick();
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=clk") > 0);
        assertTrue("clicked", events.seen.contains("click"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("landing page", started);
        assertEquals(QyDetailPageActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=clk"));
    }

    @Test
    public void videoAdReachesStartAndComplete() throws Exception {
        SspTestServer.videosLast(2000);

        IQyNativeAd ad = load("iqy-native-video").get(0);
        Events events = new Events();
        ad.setAppVideoAdListener(events);
        View adView = ad.getAdView();
        assertTrue(adView instanceof VideoAdView);
        FrameLayout container = new FrameLayout(activity);
        container.addView(adView, new FrameLayout.LayoutParams(320, 180));
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        // The system hands the attached view its surface.
        VideoAdView videoView = (VideoAdView) adView;
        videoView.textureListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);

        SspTestServer.idleUntil(() -> events.seen.contains("videoStart"));
        assertEquals("videoLoad", events.seen.get(0));
        assertTrue(events.seen.contains("videoStart"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(events.seen.toString(), events.seen.contains("videoComplete"));
    }
}
