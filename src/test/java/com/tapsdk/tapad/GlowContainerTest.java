package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlowContainerTest {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    private int dp(float value) {
        return UIUtils.dp2px(activity, value);
    }

    private GlowContainer attach(String variant) {
        GlowContainer container = new GlowContainer(activity, variant);
        parent.addView(container, new FrameLayout.LayoutParams(10, 10));
        return container;
    }

    @Test
    public void badgeClampsSecondsAndProgressAndFadesInTheClaimLabelOnlyForVariantB() {
        CountdownRewardView a = new CountdownRewardView(activity, "anything");
        assertEquals("A", a.variant);
        a.update(2f, 0, false);
        assertEquals(1, a.secondsLeft);
        assertEquals(1f, a.progress, 0f);
        a.update(-1f, 7, true);
        assertTrue(a.claimed);
        assertEquals(0f, a.progress, 0f);
        assertEquals(1f, a.textAlpha, 0f);

        CountdownRewardView b = new CountdownRewardView(activity, "B");
        b.update(0.5f, 12, false);
        assertEquals(dp(30f), b.getContentWidth());
        assertEquals(dp(30f), b.getMinHeight());
        b.update(1f, 1, true);
        assertEquals(0f, b.textAlpha, 0f);
        assertEquals(dp(108f), b.getContentWidth());
        assertEquals(dp(32f), b.getMinHeight());
        // Staying claimed keeps the label where the fade left it.
        b.textAlpha = 0.4f;
        b.update(1f, 1, true);
        assertEquals(0.4f, b.textAlpha, 0f);
    }

    @Test
    public void immediateLayoutWrapsTheBadgeInTheGlowInsetAndShiftsTheRingOnlyVariant() {
        GlowContainer container = attach("B");
        container.updateLayout(12, 0.3f, false, 300);
        FrameLayout.LayoutParams self = (FrameLayout.LayoutParams) container.getLayoutParams();
        int inset = container.getInsetPx();
        assertEquals(dp(30f) + 2 * inset, self.width);
        assertEquals(dp(30f) + 2 * inset, self.height);
        assertEquals(300 - inset, self.topMargin);
        assertEquals(dp(10f) - inset, self.rightMargin);
        assertNull(container.moveAnimator);
        assertFalse(container.glowView.active);

        GlowContainer a = attach("A");
        a.updateLayout(12, 0.3f, false, -1);
        FrameLayout.LayoutParams aSelf = (FrameLayout.LayoutParams) a.getLayoutParams();
        assertEquals(-inset, aSelf.rightMargin);
        // A negative top margin keeps the current one.
        assertEquals(0, aSelf.topMargin);
    }

    @Test
    public void claimingResizesThenSettlesIntoThePulse() {
        GlowContainer container = attach("B");
        container.updateLayout(3, 0.9f, false, 300);
        container.updateLayout(0, 1f, true, 300);
        assertNotNull(container.moveAnimator);
        assertNotNull(container.settleAnimator);
        assertNull(container.pulseAnimator);

        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);

        int inset = container.getInsetPx();
        FrameLayout.LayoutParams self = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(dp(108f) + 2 * inset, self.width);
        assertEquals(dp(32f) + 2 * inset, self.height);
        assertEquals(-inset, self.rightMargin);
        FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) container.contentView.getLayoutParams();
        assertEquals(dp(108f), content.width);
        assertNull(container.settleAnimator);
        assertNotNull(container.pulseAnimator);
        assertNotNull(container.glowView.pulseAnimator);
        assertTrue(container.glowView.active);

        // Later claimed updates keep pulsing and do not resize again.
        container.updateLayout(0, 1f, true, 300);
        assertNull(container.moveAnimator);
    }

    @Test
    public void anInterruptedSettleStartsNoPulse() {
        GlowContainer container = attach("A");
        container.updateLayout(5, 0.5f, false, 200);
        container.updateLayout(0, 1f, true, 200);
        assertNotNull(container.settleAnimator);
        container.updateLayout(4, 0.2f, false, 200);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertNull(container.pulseAnimator);
        assertNull(container.glowView.pulseAnimator);
        assertFalse(container.glowView.active);
        assertEquals(1f, container.getScaleX(), 0f);
    }
}
