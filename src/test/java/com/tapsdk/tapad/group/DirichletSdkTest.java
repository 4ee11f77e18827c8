package com.tapsdk.tapad.group;

import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.TapAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;

/** Jobs 1 and 2 through DirichletSdk itself, against the example's stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class DirichletSdkTest {

    private final List<String> results = new CopyOnWriteArrayList<>();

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

    @Test
    public void initSucceedsForAKnownMediaAndSettingsReachTheAdapters() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        DirichletSdk.init(app, ExampleApp.config(ExampleApp.MEDIA_ID, ExampleApp.MEDIA_KEY), listener);
        waitUntil(() -> !results.isEmpty());
        assertEquals("success", results.get(0));
        assertTrue(TapAdSdk.isInitialized());

        DirichletSdk.putMediaGlobalSettings("personal_ads_type", "0");
        assertEquals("0", TapAdSdk.mediaGlobalSettings.get("personal_ads_type"));
    }

    @Test
    public void badArgumentsFailAtOnce() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        DirichletSdk.init(app, ExampleApp.config(ExampleApp.MEDIA_ID, "0123456789"), listener);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DirichletSdk.init(activity, ExampleApp.config(ExampleApp.MEDIA_ID, ExampleApp.MEDIA_KEY), listener);
        assertEquals("[fail -1, fail -1]", results.toString());
    }

    @Test
    public void anUnknownMediaEndsInTheMediaConfigErrorPath() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        ExampleRun.waitFor(app, "onInitSuccess");
        Set<Map<String, Object>> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(EventTracker.get().events());
        DirichletSdk.init(app, ExampleApp.config(999L, ExampleApp.MEDIA_KEY), listener);
        // Event 5: the media-config request failed.
        waitUntil(() -> {
            for (Map<String, Object> event : EventTracker.get().events()) {
                if (Integer.valueOf(5).equals(event.get("event_id")) && !before.contains(event)) {
                    return true;
                }
            }
            return false;
        });
        assertFalse(results.contains("success"));
    }
}
