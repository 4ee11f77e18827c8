package com.tapsdk.tapad.group.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.GlowContainer;
import com.tapsdk.tapad.RewardConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The reward capsule as the reward video ad starts it: a countdown badge over the host's next
 * activity, through GlowContainer and CountdownRewardView.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdManagerTest {
    private final List<String> events = new ArrayList<>();
    private final FloatAdManager.TrackerListener listener = new FloatAdManager.TrackerListener() {
        @Override public void onShown(FloatAdManager manager) { events.add("shown"); }
        @Override public void onCompleted(FloatAdManager manager) { events.add("completed"); }
        @Override public void onClicked(FloatAdManager manager) { events.add("clicked"); }
    };

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private FloatAdManager start(double seconds, String variant) {
        FloatAdManager manager = new FloatAdManager(
                new RewardConfig(true, seconds, variant, new HashSet<>(Arrays.asList("CSJ", "GDT"))), null, listener, null);
        manager.start();
        return manager;
    }

    private static GlowContainer badgeOn(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FloatAdManager.TouchForwardLayout layer = (FloatAdManager.TouchForwardLayout) decor.getChildAt(decor.getChildCount() - 1);
        return (GlowContainer) layer.target;
    }

    @Test
    public void countsDownOnTheResumedActivityThenTakesTheClaimClick() {
        FloatAdManager manager = start(3, "B");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GlowContainer badge = badgeOn(host);
        assertSame(manager.adView, badge);
        assertEquals("B", badge.contentView.variant);
        assertFalse(badge.contentView.claimed);
        assertEquals(3, badge.contentView.secondsLeft);
        assertEquals(Arrays.asList("shown"), events);

        // Before the end a tap does nothing.
        badge.performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(2, badge.contentView.secondsLeft);
        assertFalse(events.contains("clicked"));

        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(manager.countdownDone);
        assertTrue(badge.contentView.claimed);
        assertEquals(1f, badge.contentView.progress, 0f);
        assertEquals(Arrays.asList("shown", "completed"), events);

        badge.performClick();
        assertEquals(Arrays.asList("shown", "completed", "clicked"), events);
        manager.stop();
        assertEquals(null, manager.container);
    }

    @Test
    public void leavingTheHostPausesTheClock() {
        FloatAdManager manager = start(5, "A");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(manager.adView);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause();
        long elapsed = manager.getElapsedMs();
        assertEquals(1, manager.pauseCount);
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertEquals(elapsed, manager.getElapsedMs());
        assertFalse(events.contains("completed"));

        controller.resume();
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertTrue(events.contains("completed"));
    }

    @Test
    public void aZeroLengthCapsuleIsClaimableAtOnce() {
        FloatAdManager manager = start(0, "A");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(badgeOn(host).contentView.claimed);
        assertTrue(events.contains("completed") && events.contains("shown"));
        manager.stop();
    }
}
