package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.norvabex.sspsdk.remote.SimulatorDetectService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import example.ExampleApp;
import standin.SspEndpoints;

/** The bundled SDK's start-up, as the example app's DirichletSdk.init reaches QySdk.init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkStartTest.App.class)
public class SdkStartTest {
    /** The example app in a fresh process of the SDK, with the emulator check switched on. */
    public static class App extends ExampleApp {
        @Override
        public void onCreate() {
            AdConfigLoader.instance = null;
            PreferencesHelper.instance = null;
            PreferencesHelper.getInstance(this).putSpString("iad_dev", "simdw", "1");
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        // Later tests' SDK keeps preferences of its own, not this config's.
        PreferencesHelper.instance = null;
        SimulatorDetector.instance = null;
    }

    @Test
    public void initFetchesTheAppConfigWhoseSchemeOpensThePartnerApp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        PreferencesHelper prefs = PreferencesHelper.getInstance(app);
        SspTestServer.idleUntil(() -> !prefs.getDevString("onlinemoviead_sch").isEmpty()
                && app.server.ssp.count(SspEndpoints.PINGBACK) > 0);
        assertEquals(1, app.server.ssp.count(SspEndpoints.APP_CONFIG));
        assertEquals(1, app.server.ssp.count(SspEndpoints.PINGBACK));

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(app.getPackageManager()).installPackage(partner);
        AdData ad = ClickActionHandlerTest.ad("{\"actionType\":2,\"creativeType\":\"3014\",\"deeplink\":\"tv-7\"}");
        assertEquals(4, ClickActionHandler.performClick(app, ad, ClickActionHandlerTest.click(ClickType.GRAPHIC, 0)));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertTrue(link.getDataString(), link.getDataString().startsWith("partner://register?pluginParams="));

        // The emulator check (on by "simdw", after the config's answer) asks its service once an activity shows.
        ShadowBuild.setFingerprint("generic/sdk_phone/emulator");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SimulatorDetectService.class), new SimulatorDetectorStub());
        SspTestServer.idleUntil(() -> Robolectric.buildActivity(Activity.class).setup() != null
                && SimulatorDetector.getInstance().isEmulator);
        assertTrue(SimulatorDetector.getInstance().isEmulator);
    }
}
