package com.tapsdk.tapad.lib_iqyadapter;

import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvabex.sspsdk.internal.GlobalConfig;
import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;
import standin.SspEndpoints;
import standin.StandInServer;

/** The IQY network through the mediation layer: its init reaches the bundled SDK, and a native feed load its ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class IQYAdsTest {
    final List<String> events = new CopyOnWriteArrayList<>();
    StandInServer server;
    DirichletAdNative adNative;

    @Before
    public void setUp() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        ExampleRun.waitFor(app, "onInitSuccess");
        try (InputStream data = getClass().getClassLoader().getResourceAsStream("standin/iqy.json")) {
            server = StandInServer.start(data);
        }
        ApiUrlConfig.baseUrl = server.baseUrl();
        ApiUrlConfig.apiHost = server.baseUrl();
        GlobalConfig.mixerUrl = server.baseUrl() + SspEndpoints.MIXER;
        DirichletSdk.init(app, ExampleApp.config(1901L, ExampleApp.MEDIA_KEY), new DirichletSdk.InitListener() {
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
        adNative = DirichletAdManager.get().createAdNative(activity);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    void loadNativeFeed(long spaceId) {
        adNative.loadNativeFeedAd(new DirichletAdRequest.Builder().withSpaceId(spaceId).build(),
                new DirichletAdNative.NativeFeedAdListener() {
                    @Override
                    public void onNativeFeedAdLoad(List<DirichletNativeFeedAd> ads) {
                        events.add("load " + ads.get(0).getTitle());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        waitUntil(() -> !events.isEmpty());
    }

    @Test
    public void iqyInitsAndItsNativeFeedComesFromTheAdServer() {
        assertTrue(TapIQYManagerHolder.initSuccess.get());
        loadNativeFeed(2901L);
        assertEquals("[load IQY native]", events.toString());
        assertTrue(server.ssp.count(SspEndpoints.MIXER) >= 1);
    }

    @Test
    public void aCodeIdTheAdServerLacksReachesOnError() {
        loadNativeFeed(2902L);
        assertTrue(events.toString(), events.get(0).startsWith("error"));
    }
}
