package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.fullscreen.QyFullActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Full-screen ads of the bundled SDK, requested from the stand-in server (the example's data)
 * through the SDK's full-screen request path, shown in QyFullActivity, clicked and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    SspTestServer ssp;
    Activity host;
    final List<ActivityController<QyFullActivity>> pages = new ArrayList<>();

    static final class Events implements IQYNative.FullScreenAdListener, IQyFullScreenAd.AdInteractionListener {
        final List<String> events = new ArrayList<>();
        IQyFullScreenAd ad;
        int errorCode;

        @Override public void onFullScreenAdLoad(IQyFullScreenAd fullScreenAd) { ad = fullScreenAd; }
        @Override public void onError(int code, String message) { errorCode = code; events.add("error"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onVideoComplete() { events.add("complete"); }
    }

    @Before
    public void setUp() throws Exception {
        try (InputStream data = getClass().getClassLoader().getResourceAsStream("standin/example.json")) {
            ssp = new SspTestServer(RuntimeEnvironment.getApplication(), new Scanner(data, "UTF-8").useDelimiter("\\A").next());
        }
        ssp.servePng("/img/", 64, 36);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Gone pages let go of the SDK's shared sensor listeners.
        for (ActivityController<QyFullActivity> page : pages) {
            page.destroy();
        }
        ssp.stop();
    }

    /** Loads the slot through the SDK's full-screen load path (type 8). */
    Events load(String codeId) throws Exception {
        Events events = new Events();
        new QyClient().createAdNative(host).loadFullScreenAd(new QyAdSlot.Builder().codeId(codeId).build(), events);
        for (int i = 0; i < 500 && events.ad == null && events.errorCode == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    /** Shows the loaded ad and opens the page it starts; gives the page's view. */
    AdCardView show(Events events) {
        events.ad.setAdInteractionListener(events);
        events.ad.showAd(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(QyFullActivity.class.getName(), intent.getComponent().getClassName());
        pages.add(Robolectric.buildActivity(QyFullActivity.class, intent).setup());
        QyFullActivity page = pages.get(pages.size() - 1).get();
        return (AdCardView) ((ViewGroup) page.findViewById(R.id.qy_reward_root)).getChildAt(0);
    }

    @Test
    public void aFullScreenAdShowsInQyFullActivityAndReachesClickAndClose() throws Exception {
        Events events = load("iqy-full-1");
        assertNotNull(events.ad);
        AdCardView page = show(events);
        assertEquals("[show]", events.events.toString());

        page.findViewById(R.id.qy_full_screen_ad_button).performClick();
        assertEquals("[show, click]", events.events.toString());

        page.findViewById(R.id.qy_full_screen_ad_close_icon).performClick();
        assertEquals("[show, click, close]", events.events.toString());
        assertTrue(((Activity) page.getContext()).isFinishing());
    }

    @Test
    public void aTwistOrShakeAdShowsItsActionViewAndATwistOfThePhoneClicksIt() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) host.getSystemService(Context.SENSOR_SERVICE));
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        assertTrue(show(load("iqy-full-shake")).actionView instanceof SplashActionView);

        Events events = load("iqy-full-twist");
        AdCardView page = show(events);
        assertTrue(page.actionView instanceof TapActionView);
        SspTestServer.idleUntil(() -> !sensors.getListeners().isEmpty());
        // Four readings 20 ms apart at 15 rad/s on a phone up for 13 days (2^50 ns): the phone
        // turned by 52°, past the 45° of the config.
        for (long nanos = 1L << 50; nanos <= (1L << 50) + 60_000_000L; nanos += 20_000_000L) {
            for (SensorEventListener listener : new ArrayList<>(sensors.getListeners())) {
                listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                        .setValues(new float[] {0f, 0f, -15f}).setTimestamp(nanos).build());
            }
        }
        assertEquals("[show, click]", events.events.toString());
        assertEquals(ClickType.TWIST, page.ad.attributes.get(ReportKeys.KEY_CLICK_AREA));
    }

    @Test
    public void aVideoAdPlaysOnItsPageAndReportsStartAndCompletion() throws Exception {
        SspTestServer.videosLast(2000);
        Events events = load("iqy-full-video");
        ExtendedAdContainerView page = (ExtendedAdContainerView) show(events);
        // The system hands the attached video view its surface.
        page.videoController.textureListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);

        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=start&ad=f-2") == 1);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=start&ad=f-2"));
        assertEquals("the page starts muted", 0f, shadowOf(page.videoController.player.mediaPlayer).getLeftVolume(), 0f);
        assertEquals("[show]", events.events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[show, complete]", events.events.toString());
        SspTestServer.idleUntil(() -> ssp.endpoints.count("/ssp/track?e=complete&ad=f-2") == 1);
        assertEquals(1, ssp.endpoints.count("/ssp/track?e=complete&ad=f-2"));
    }

    @Test
    public void aCachedAdIsHandedOutOnceAndNotAgain() throws Exception {
        // A full-screen load that the ad server bids against the cache (its slot's dasdk 0).
        SdkConfig.appKey = "qc_media-1";
        AdOrder order = cacheOrder(500);
        Events first = load("iqy-full-bid");
        assertSame(order, ((FullScreenAdWrapper) first.ad).ad);
        Events second = load("iqy-full-bid");
        assertNull(second.ad);
        assertEquals("[error]", second.events.toString());
        SdkConfig.appKey = "media-1";
    }

    /** Caches a union full-screen order of that price, loaded by the SDK's template loader as the waterfall does. */
    static AdOrder cacheOrder(int price) throws Exception {
        AdPriceConfig config = new AdPriceConfig(1, new JSONObject().put("codeId", "union-full-1").put("price", price));
        config.extra = "fullscreen";
        config.retryCount = 1000;
        AdOrder order = TemplateAdLoader.loadWaterfallAd(new TemplateAdLoader(0, 1), config);
        SharedInstanceHolder.getInstance().sharedStore.add(order.sourceTag, order);
        return order;
    }

    @Test
    public void anOwnAdWithBidType1IsShownOnlyWhenItsPriceMeetsTheCachedOrder() throws Exception {
        SdkConfig.appKey = "qc_media-1";
        // The slot's own ad (bidType 1, price 600) against the best cached order.
        cacheOrder(500);
        assertEquals("f-5", ((FullScreenAd) load("iqy-full-own-bid").ad).adData.orderId);
        AdOrder dearer = cacheOrder(700);
        assertSame(dearer, ((FullScreenAdWrapper) load("iqy-full-own-bid").ad).ad);
        SharedInstanceHolder.instance = null;
        SdkConfig.appKey = "media-1";
    }

    @Test
    public void theCacheIsRefilledFromTheWaterfallByPriorityThenPriceAfterEachTake() throws Exception {
        SdkConfig.appKey = "qc_media-1";
        // Its answer's waterfall: priority 1 union-full-2 (300), -3 (400), -9 (600, not served); priority 2 union-full-1 (500).
        load("iqy-full-water");
        FullScreenAdCache cache = SharedInstanceHolder.getInstance().sharedStore;
        for (int take = 0; take < 2; take++) {
            SspTestServer.idleUntil(() -> cache.getValidFullScreenAd() != null);
            assertEquals("union-full-3", ((FullScreenAdWrapper) load("iqy-full-bid").ad).ad.acid);
        }
        SspTestServer.idleUntil(() -> cache.getValidFullScreenAd() != null);
        AdConfigManager.instance = null;
        SharedInstanceHolder.instance = null;
        SdkConfig.appKey = "media-1";
    }
}
