package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvabex.sspsdk.QyAdSlot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SspEndpoints;

/** The mixer request and its answer against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    public static final String DATA = "{\"ssp\":{\"slots\":[{\"code_id\":\"iqy-native-1\",\"ads\":[{"
            + "\"orderId\":\"o-1\",\"creativeId\":\"c-1\",\"clickThroughType\":1,\"clickUrl\":\"http://{server}/landing\","
            + "\"creative\":{\"title\":\"Native title\",\"description\":\"desc\",\"url\":\"http://{server}/img.png\",\"buttonText\":\"Open\"},"
            + "\"impressionTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=imp\"]},"
            + "\"clickTracking\":{\"thirdPartyTracking\":[\"http://{server}/ssp/track?e=clk\"]}}]}]}}";

    SspTestServer ssp;

    @Before
    public void setUp() throws Exception {
        ssp = new SspTestServer(RuntimeEnvironment.getApplication(), DATA);
    }

    @After
    public void tearDown() throws Exception {
        ssp.stop();
    }

    static class Result implements AdResponseListener {
        final CountDownLatch done = new CountDownLatch(1);
        AdSlotInfo response;
        int code;
        String message;

        @Override
        public void onSuccess(AdSlotInfo response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onFailure(AdSlotInfo response, int code, String message) {
            this.response = response;
            this.code = code;
            this.message = message;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    static Result request(String codeId) {
        QyAdSlot slot = QyAdSlot.newQyNativeAdSlot().codeId(codeId).build();
        MixerAdRequest params = new MixerAdRequest();
        params.adSlot = slot;
        params.adType = 2;
        params.token = StringHelper.copyParams(slot.getRequestExtras());
        Result result = new Result();
        params.listener = result;
        new AdProvider(params).sendRequest();
        return result;
    }

    @Test
    public void encryptedRequestIsReadAndItsAnswerDecrypted() throws Exception {
        SdkConfig.appKey = "qc_media-1";
        SdkConfig.isDebugEnabled = true;
        Result result = request("iqy-native-1").await();
        assertEquals(0, result.code);
        assertEquals("Native title", ((AdData) result.response.ads.get(0)).title);
    }

    @Test
    public void unparsableAnswerGetsParseError() throws Exception {
        ssp.server.createContext("/garbage", exchange -> {
            byte[] body = "not json".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        GlobalConfig.mixerUrl = ssp.base + "/garbage";
        Result result = request("iqy-native-1").await();
        assertEquals(2, result.code);
        assertNull(result.response);
    }

    @Test
    public void failedAttemptIsRetriedAndTimeoutsEndInHttpError() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        ssp.server.createContext("/flaky", exchange -> {
            int n = attempts.incrementAndGet();
            exchange.sendResponseHeaders(n == 1 ? 500 : 200, n == 1 ? -1 : 0);
            if (n > 1) {
                exchange.getResponseBody().write("{\"adSlots\":[]}".getBytes());
            }
            exchange.close();
        });
        GlobalConfig.mixerUrl = ssp.base + "/flaky";
        Result retried = request("iqy-native-1").await();
        assertEquals(2, attempts.get());
        assertEquals(3, retried.code);

        ssp.server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        GlobalConfig.mixerUrl = ssp.base + "/slow";
        GlobalConfig.timeoutConfig = new int[]{300, 300};
        Result timedOut = request("iqy-native-1").await();
        assertEquals(1, timedOut.code);
        assertEquals("http time out", timedOut.message);
    }

    @Test
    public void showAndClickTrackingsAndPingbacksReachTheServer() throws Exception {
        AdData ad = (AdData) request("iqy-native-1").await().response.ads.get(0);
        HashMap extras = new HashMap();
        extras.put(ReportKeys.KEY_AD_VIEW_RECT, "100_50");
        AdEventTracker.getInstance().dispatchAdEvent(12, ad, extras);
        AdEventTracker.getInstance().dispatchAdEvent(21, ad, null);
        PingbackReporter.getInstance().flushAdEvents();
        long end = System.currentTimeMillis() + 10000;
        while ((ssp.endpoints.count(SspEndpoints.PINGBACK) < 2 || ssp.endpoints.count(SspEndpoints.TRACK) < 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // at least the mixer's monitor pingback, then the show and click events
        assertTrue(ssp.endpoints.count(SspEndpoints.PINGBACK) >= 2);
        assertEquals(1, ssp.endpoints.count(SspEndpoints.TRACK + "?e=imp"));
        assertEquals(1, ssp.endpoints.count(SspEndpoints.TRACK + "?e=clk"));
        assertTrue(ad.isImpressionReported());
    }
}
