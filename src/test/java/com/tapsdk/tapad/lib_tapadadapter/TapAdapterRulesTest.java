package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.lib_csjadapter.NetworkAdsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import example.ExampleApp;

/** The AD_TAP adapter's own splash size rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class TapAdapterRulesTest extends NetworkAdsTestBase {

    /** A landscape space (orientation 1) with no size in the request asks for the screen's longer side as the width. */
    @Test
    public void landscapeSplashAsksForTheLongerSideAsItsWidth() {
        landscapeSplash(2111L);
    }
}
