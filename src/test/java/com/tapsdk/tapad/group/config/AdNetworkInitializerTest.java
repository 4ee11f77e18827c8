package com.tapsdk.tapad.group.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.AdInitCallback;
import com.tapsdk.tapad.BidType;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.entities.DirichletSdk.AdCodeBitConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk.AdSpaceBitConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk.SpaceConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules init and the space config rest on: completion counting and the config defaults. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkInitializerTest {

    private final List<String> results = new ArrayList<>();
    private final DirichletSdk.InitListener listener = new DirichletSdk.InitListener() {
        @Override
        public void onInitSuccess() {
            results.add("success");
        }

        @Override
        public void onInitFail(int code, String msg) {
            results.add("fail " + code);
        }
    };

    private AdInitCallback callback(AdNetworkInitializer initializer, AtomicInteger pending, AtomicInteger success, AtomicBoolean all) {
        MediaConfig config = new MediaConfig();
        return new AdInitCallback(initializer, AdNetworkType.AD_TAP, config, 0L, pending, success, all, listener);
    }

    @Test
    public void initCompletesOnceEveryNetworkAnsweredAndTheMediaConfigArrived() {
        AdNetworkInitializer initializer = new AdNetworkInitializer();
        AtomicInteger pending = new AtomicInteger(2);
        AtomicInteger success = new AtomicInteger();
        AtomicBoolean all = new AtomicBoolean(false);
        callback(initializer, pending, success, all).onInitFail(1, "no");
        callback(initializer, pending, success, all).onInitSuccess();
        assertTrue("nothing before the media config arrived", results.isEmpty());
        all.set(true);
        initializer.checkInitComplete(pending, all, success, listener);
        assertEquals("[success]", results.toString());

        results.clear();
        AtomicInteger pending2 = new AtomicInteger(1);
        AtomicInteger success2 = new AtomicInteger();
        AtomicBoolean all2 = new AtomicBoolean(true);
        callback(initializer, pending2, success2, all2).onInitFail(1, "no");
        assertEquals("[fail -1]", results.toString());
    }

    @Test
    public void spaceConfigDefaultsAndDroppedCodes() {
        AdNetworkInitializer initializer = new AdNetworkInitializer();
        MediaConfig tap = new MediaConfig();
        initializer.mediaConfigs.put(AdNetworkType.AD_TAP, tap);
        SpaceConfigResponse response = new SpaceConfigResponse();
        AdSpaceBitConfig space = new AdSpaceBitConfig();
        space.spaceId = "77";
        AdCodeBitConfig code = new AdCodeBitConfig();
        code.networkType = AdNetworkType.AD_TAP.getValue();
        code.networkSpaceId = "1";
        code.bidType = 42;
        code.adUnionMeta = "{\"is_shake\": 1, \"shake_params\": {\"x_degree\": 30}}";
        AdCodeBitConfig other = new AdCodeBitConfig();
        other.networkType = AdNetworkType.AD_GDT.getValue();
        space.adCodes.add(code);
        space.adCodes.add(other);
        response.adSpaces.add(space);

        initializer.parseSpaceConfigResponse(response, 3L, AdType.Banner);

        AdSpaceConfig config = (AdSpaceConfig) initializer.adSpaceConfigs.get(77L);
        assertEquals(5, config.concurrentCount);
        assertEquals(1, config.maxTemplateSize);
        assertEquals(20000L, config.rtbTimeout);
        assertEquals(30000L, config.waterfallTimeout);
        @SuppressWarnings("unchecked")
        List<com.tapsdk.tapad.group.config.AdCodeBitConfig> codes = (List<com.tapsdk.tapad.group.config.AdCodeBitConfig>) initializer.adSpaceAdLists.get(77L);
        assertEquals("the code of a network without media config is dropped", 1, codes.size());
        assertEquals(1000L, codes.get(0).timeout);
        assertEquals(BidType.RTB, codes.get(0).biddingType);
        assertEquals(AdType.Banner, codes.get(0).getAdSpaceType());
        assertTrue(codes.get(0).requestInfo.shakeEnabled);
        assertEquals(30, codes.get(0).requestInfo.xDegree);
    }
}
