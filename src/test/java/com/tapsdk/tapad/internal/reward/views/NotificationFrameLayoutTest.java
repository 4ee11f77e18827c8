package com.tapsdk.tapad.internal.reward.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.NotificationConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationFrameLayoutTest {

    @Test
    public void slidesInAndKeepsTheUnusedVibrationWhileHidden() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        NotificationFrameLayout banner = new NotificationFrameLayout(activity);
        parent.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        banner.config = NotificationConfig.fromJson(new JSONObject(
                "{\"show_delay\":0,\"hide_delay\":0,\"anim_duration\":200,\"vibrate\":true,\"vibrate_ms\":3000}"));
        banner.setVisibility(View.GONE);

        banner.start();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.vibrating);
        assertEquals(3000L, banner.remainingVibrateMs);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(DimenUtils.dpToPx(46),
                ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);

        // The vibration has run for 1.2 s of wall time when the banner is hidden.
        banner.startTime = System.currentTimeMillis() - 1200L;
        banner.setVisibility(View.INVISIBLE);
        assertFalse(banner.vibrating);
        long left = banner.remainingVibrateMs;
        assertTrue(left > 1700L && left <= 1800L);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        banner.setVisibility(View.VISIBLE);
        assertTrue(banner.vibrating);
        assertEquals(left, banner.remainingVibrateMs);

        parent.removeView(banner);
        assertFalse(banner.vibrating);
        assertEquals(0L, banner.remainingVibrateMs);
    }
}
