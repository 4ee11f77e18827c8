package com.norvabex.sspsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvabex.sspsdk.internal.AdProviderTest;
import com.norvabex.sspsdk.internal.AppListUtils;
import com.norvabex.sspsdk.internal.GlobalConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SspEndpoints;

/** The bundled SDK as a host app uses it: init, then a native load through IQYNative. */
@RunWith(RobolectricTestRunner.class)
public class QySdkTest {
    HttpServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        new SspEndpoints(new JSONObject(AdProviderTest.DATA)).register(server);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        GlobalConfig.mixerUrl = base + SspEndpoints.MIXER;
        GlobalConfig.reportUrl = base + SspEndpoints.PINGBACK;
        AppListUtils.cachedTag = base + SspEndpoints.APP_CONFIG + "?";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // A closed local port, not the built-in hosts, for SDK work that is still under way.
        GlobalConfig.mixerUrl = GlobalConfig.reportUrl = "http://127.0.0.1:1";
    }

    void init(String appId) {
        QySdk.init(RuntimeEnvironment.getApplication(),
                QySdkConfig.newAdConfig().appId(appId).appName("example").debug(false).build(),
                new QySdk.InitCallBack() {
                    @Override
                    public void success() {
                        events.add("init");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        events.add("init fail " + code);
                    }
                });
    }

    void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out: " + events, done.getAsBoolean());
    }

    List<IQyNativeAd> load(String codeId) throws InterruptedException {
        final List<IQyNativeAd> ads = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QySdk.getAdClient().createAdNative(activity).loadNativeAd(
                QyAdSlot.newQyNativeAdSlot().codeId(codeId).adCount(1).build(),
                new IQYNative.QYNativeAdListener() {
                    @Override
                    public void onNativeAdLoad(List<IQyNativeAd> list) {
                        ads.addAll(list);
                        events.add("load " + list.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code + " " + message);
                    }
                });
        await(() -> !events.isEmpty() && events.get(events.size() - 1).matches("(load|error).*"));
        return ads;
    }

    @Test
    public void initNeedsAnAppId() {
        init("");
        assertEquals(Collections.singletonList("init fail 1"), events);
    }

    @Test
    public void nativeAdOfTheServerArrivesThroughTheClient() throws Exception {
        init("media-1");
        assertNotNull(QySdk.getAdClient());
        IQyNativeAd ad = load("iqy-native-1").get(0);
        assertEquals("[init, load 1]", events.toString());
        assertEquals("Native title", ad.getTitle());
        assertEquals("Open", ad.getButtonText());
    }

    @Test
    public void unknownCodeIdReachesTheError() throws Exception {
        init("media-1");
        assertTrue(load("no-such-code").isEmpty());
        assertEquals("error 3 no ad for code id no-such-code", events.get(1));
    }
}
