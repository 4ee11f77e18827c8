package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.fullscreen.QyFullActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen ad of the bundled SDK, requested from the stand-in server through the SDK's
 * full-screen request path, shown in QyFullActivity, clicked and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    static final String DATA = "{\"ssp\":{\"slots\":[{\"code_id\":\"iqy-full-1\",\"ads\":[{"
            + "\"orderId\":\"f-1\",\"impressionId\":\"imp-f1\",\"clickThroughType\":1,\"clickUrl\":\"http://{server}/landing\","
            + "\"templateType\":\"interstitial\","
            + "\"creative\":{\"title\":\"Full title\",\"renderType\":\"image\",\"portraitUrl\":\"http://{server}/full.png\","
            + "\"imageUrl\":\"http://{server}/full.png\",\"buttonText\":\"Open\"}}]}]}}";

    SspTestServer ssp;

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
        ssp = new SspTestServer(RuntimeEnvironment.getApplication(), DATA);
        ssp.servePng("/full.png", 16, 9);
    }

    @After
    public void tearDown() throws Exception {
        ssp.stop();
    }

    /** Loads the slot through the SDK's full-screen load path (type 8, no bidding). */
    static Events load(Activity host, String codeId) throws Exception {
        Events events = new Events();
        new QyClient().createAdNative(host).loadFullScreenAd(new QyAdSlot.Builder().codeId(codeId).build(), events);
        for (int i = 0; i < 500 && events.ad == null && events.errorCode == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void aFullScreenAdShowsInQyFullActivityAndReachesClickAndClose() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = load(host, "iqy-full-1");
        assertNotNull(events.ad);
        events.ad.setAdInteractionListener(events);
        events.ad.showAd(host);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(QyFullActivity.class.getName(), intent.getComponent().getClassName());
        QyFullActivity page = Robolectric.buildActivity(QyFullActivity.class, intent).setup().get();
        assertEquals("[show]", events.events.toString());

        page.findViewById(R.id.qy_full_screen_ad_button).performClick();
        assertEquals("[show, click]", events.events.toString());

        page.findViewById(R.id.qy_full_screen_ad_close_icon).performClick();
        assertEquals("[show, click, close]", events.events.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCodeIdWithoutAdsReachesTheErrorCallback() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = load(host, "iqy-no-ad");
        assertNull(events.ad);
        assertEquals("[error]", events.events.toString());
    }
}
