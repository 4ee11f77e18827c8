package com.tapsdk.tapad.group.views;

import static example.ExampleRun.idle;
import static example.ExampleRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleApp;
import example.ExampleRun;

/**
 * Job 3, self-rendered: a splash space whose ad code is a native feed ad shows through
 * NativeSplashView with the code's texts and icon; its button clicks the ad and its skip button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class NativeSplashViewTest {
    private static final long NATIVE_SPLASH = 2008L;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void nativeFeedCodeRendersTheSplashCardCountsDownAndSkips() {
        ExampleRun.waitFor((ExampleApp) RuntimeEnvironment.getApplication(), "onInitSuccess");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout area = new FrameLayout(activity);
        activity.setContentView(area);
        DirichletAdNative adNative = DirichletAdManager.get().createAdNative(activity);
        adNative.loadSplashAd(new DirichletAdRequest.Builder().withSpaceId(NATIVE_SPLASH).build(),
                new DirichletAdNative.SplashAdListener() {
                    @Override
                    public void onSplashAdLoad(DirichletSplashAd ad) {
                        events.add("load");
                        ad.setSplashInteractionListener(new DirichletSplashAd.AdInteractionListener() {
                            @Override public void onAdShow() { events.add("show"); }
                            @Override public void onAdClick() { events.add("click"); }
                            @Override public void onAdClose() { events.add("close"); }
                        });
                        ad.show(area);
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code + " " + message);
                    }
                });
        waitUntil(() -> !events.isEmpty() && area.getChildCount() > 0);
        assertEquals("load", events.get(0));
        NativeSplashView view = (NativeSplashView) area.getChildAt(0);
        assertEquals("Tap native splash", view.titleView.getText().toString());
        // The ad code's data: its description, and its icon fetched from the server.
        assertEquals("A self-rendered splash of AD_TAP", view.descriptionView.getText().toString());
        waitUntil(() -> view.iconImageView.getDrawable() != null);
        assertEquals("\u8df3\u8fc7 5", view.skipTextView.getText().toString());

        idle(Duration.ofMillis(2100));
        assertEquals("\u8df3\u8fc7 3", view.skipTextView.getText().toString());
        assertNotNull(view.primaryClickView);
        view.primaryClickView.performClick();
        waitUntil(() -> events.contains("click"));

        view.skipTextView.performClick();
        waitUntil(() -> events.contains("close"));
        assertEquals(0, area.getChildCount());
        assertTrue(view.released);
    }
}
