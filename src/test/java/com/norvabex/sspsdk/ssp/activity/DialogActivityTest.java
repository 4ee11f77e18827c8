package com.norvabex.sspsdk.ssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.AppDeepLinkTask;
import com.norvabex.sspsdk.internal.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.appContext = app;
    }

    private ActivityController<DialogActivity> launch(String appName) {
        Intent intent = new Intent(app, DialogActivity.class)
                .putExtra("appName", appName)
                .putExtra("apkName", "com.example.game")
                .putExtra("deeplink", "game://play");
        return Robolectric.buildActivity(DialogActivity.class, intent).setup();
    }

    @Test
    public void installedAppReminderOpensTheDialog() {
        AppDeepLinkTask reminder = new AppDeepLinkTask("Game", "com.example.game");
        reminder.mExtraInfo = "game://play";
        assertEquals(false, reminder.shouldRemind());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(reminder.shouldRemind());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Game", started.getStringExtra("appName"));
        assertEquals("com.example.game", started.getStringExtra("apkName"));
        assertEquals("game://play", started.getStringExtra("deeplink"));
    }

    @Test
    public void positiveButtonOpensTheDeepLinkAndCloses() {
        DialogActivity activity = launch("Game").get();
        assertEquals("您刚刚安装了精选应用【Game】，快来体验一下吧？",
                ((TextView) activity.findViewById(R.id.qy_dialog_msg)).getText().toString());

        activity.findViewById(R.id.qy_dialog_positive_btn).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("game://play"), started.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void negativeButtonOnlyCloses() {
        DialogActivity activity = launch(null).get();
        assertEquals("您刚刚安装了一款精选应用，快来体验一下吧？",
                ((TextView) activity.findViewById(R.id.qy_dialog_msg)).getText().toString());

        activity.findViewById(R.id.qy_dialog_negative_btn).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
