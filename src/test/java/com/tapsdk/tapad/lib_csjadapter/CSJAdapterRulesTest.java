package com.tapsdk.tapad.lib_csjadapter;

import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertFalse;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tapsdk.tapad.group.DirichletSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import example.ExampleApp;

/** The CSJ adapter's own rules: the splash size it asks for, and loads gated by its init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CSJAdapterRulesTest extends NetworkAdsTestBase {

    /** A landscape space (orientation 1) with no size in the request asks for the screen's longer side as the width. */
    @Test
    public void landscapeSplashAsksForTheLongerSideAsItsWidth() {
        landscapeSplash(2110L);
    }

    /** CSJ started without an app id: its start fails, and its loads end in onError without asking the network. */
    @Test
    public void withoutAnAppIdCSJLoadsFail() {
        TTAdSdk.init(activity, null);
        DirichletSdk.init(RuntimeEnvironment.getApplication(), ExampleApp.config(1004L, ExampleApp.MEDIA_KEY), new DirichletSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFail(int code, String msg) {
                events.add("init fail");
            }
        });
        waitUntil(() -> !events.isEmpty());
        events.clear();
        assertFalse(TapCSJManagerHolder.initSuccess.get());
        unservedCode(2102L);
    }
}
