package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPopupTest {
    @Test
    public void choosingAReasonClosesThePopupThanksAndRunsItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.appContext = activity.getApplication();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        FeedbackPopup popup = new FeedbackPopup(activity);
        final int[] finished = {0};
        popup.listener = () -> finished[0]++;
        popup.showAt(anchor);
        assertTrue(popup.popupWindow.isShowing());

        popup.popupWindow.getContentView().findViewById(R.id.qy_feedback_item1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(popup.popupWindow.isShowing());
        assertEquals(1, finished[0]);
        assertEquals("感谢反馈，将减少此类广告推荐", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
