package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norvabex.sspsdk.component.interaction.QyRingView;
import com.tapsdk.tapad.group.views.DirichletInteractionView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inflates the layout and checks, for each id the code looks up, that the view is there and
     * is of the class the code casts it to. Pairs: id, class. Returns the root.
     */
    private View check(int layout, Object... idAndClass) {
        ContextThemeWrapper themed = new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        View root = LayoutInflater.from(themed).inflate(layout, new FrameLayout(themed), false);
        for (int i = 0; i < idAndClass.length; i += 2) {
            int id = (Integer) idAndClass[i];
            Class<?> type = (Class<?>) idAndClass[i + 1];
            View view = root.findViewById(id);
            String name = app.getResources().getResourceEntryName(id);
            assertNotNull(app.getResources().getResourceEntryName(layout) + " lacks " + name, view);
            assertTrue(name + " is a " + view.getClass().getName(), type.isInstance(view));
        }
        return root;
    }

    /** Every layout inflates: each custom view it names exists under that name and builds from XML. */
    @Test
    public void everyLayoutInflates() {
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                check(app.getResources().getIdentifier(name, "layout", app.getPackageName()));
            } catch (RuntimeException e) {
                throw new AssertionError(name + " does not inflate", e);
            }
        }
    }

    /** The layouts whose looked-up views are checked here (the others run in their jobs' tests). */
    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        check(R.layout.dirichlet_compliance_info,
                R.id.dirichlet_app_version, TextView.class, R.id.dirichlet_app_company, TextView.class,
                R.id.dirichlet_app_desc, TextView.class, R.id.dirichlet_app_privacy, TextView.class,
                R.id.dirichlet_app_permission, TextView.class);
        // DirichletRewardFragment adds it to a RelativeLayout by hand: the root is a ViewGroup.
        View v2 = check(R.layout.dirichlet_compliance_info_v2,
                R.id.dirichlet_app_version, TextView.class, R.id.dirichlet_app_company, TextView.class,
                R.id.dirichlet_app_desc, View.class, R.id.dirichlet_app_privacy, View.class,
                R.id.dirichlet_app_permission, View.class);
        assertTrue(v2 instanceof ViewGroup);

        // Inflated into the view itself by its constructor.
        DirichletInteractionView interaction = new DirichletInteractionView(app);
        assertNotNull(interaction.titleText);
        assertNotNull(interaction.shakeText);
        assertNotNull(interaction.shadowView);
        assertNotNull(interaction.getClickView());
        assertNotNull(interaction.findViewById(R.id.dirichlet_interaction_txt_container));

        check(R.layout.tapad_window_novigation,
                R.id.tapad_reward_popup_notification_icon, ImageView.class,
                R.id.tapad_reward_popup_notification_title, TextView.class,
                R.id.tapad_reward_popup_notification_desc, TextView.class);
        check(R.layout.tapad_reward_close_dialog,
                R.id.tapad_reward_dialog_close, View.class, R.id.tapad_reward_dialog_continue, View.class);
        for (int layout : new int[]{R.layout.tapad_reward_close_dialog_csj,
                R.layout.tapad_reward_close_dialog_ylh_a, R.layout.tapad_reward_close_dialog_ylh_b}) {
            check(layout, R.id.tapad_reward_dialog_close, View.class, R.id.tapad_reward_dialog_continue, View.class,
                    R.id.tapad_reward_dialog_close_icon, ImageView.class);
        }
        check(R.layout.dirichlet_iqy_logo_container);

        check(com.norvabex.sspsdk.R.layout.qy_activity_trueview,
                com.norvabex.sspsdk.R.id.qy_reward_root, ViewGroup.class);
        check(com.norvabex.sspsdk.R.layout.qy_activity_dialog,
                com.norvabex.sspsdk.R.id.qy_dialog_msg, TextView.class,
                com.norvabex.sspsdk.R.id.qy_dialog_negative_btn, View.class,
                com.norvabex.sspsdk.R.id.qy_dialog_positive_btn, View.class);
        check(com.norvabex.sspsdk.R.layout.qy_layout_feedback_popup_window,
                com.norvabex.sspsdk.R.id.qy_feedback_item1, TextView.class,
                com.norvabex.sspsdk.R.id.qy_feedback_item2, TextView.class);
        check(com.norvabex.sspsdk.R.layout.qy_layout_exit_dialog_no_icon,
                com.norvabex.sspsdk.R.id.qy_dialog_positive_btn, TextView.class,
                com.norvabex.sspsdk.R.id.qy_dialog_negative_btn, TextView.class,
                com.norvabex.sspsdk.R.id.qy_dialog_msg, TextView.class,
                com.norvabex.sspsdk.R.id.qy_exit_dialog_background, ViewGroup.class);
        check(com.norvabex.sspsdk.R.layout.qy_layout_exit_dialog_gold,
                com.norvabex.sspsdk.R.id.qy_dialog_positive_btn, TextView.class,
                com.norvabex.sspsdk.R.id.qy_dialog_negative_btn, TextView.class,
                com.norvabex.sspsdk.R.id.qy_dialog_msg, TextView.class,
                com.norvabex.sspsdk.R.id.qy_exit_dialog_background, ViewGroup.class,
                com.norvabex.sspsdk.R.id.qy_dialog_img, ImageView.class);
        check(com.norvabex.sspsdk.R.layout.qy_layout_splash_slide,
                com.norvabex.sspsdk.R.id.qy_splash_action_icon, ImageView.class,
                com.norvabex.sspsdk.R.id.qy_splash_action_title, TextView.class,
                com.norvabex.sspsdk.R.id.qy_splash_action_sub_title, TextView.class);

        // BreathingRingView.animateArrow moves an arrow by its rotation: 0 left, 180 right, 90 up,
        // anything else down. Each arrow must point away from the ring.
        View ring = check(com.norvabex.sspsdk.R.layout.qy_view_breathing_ring_arrows,
                com.norvabex.sspsdk.R.id.qy_ring_view, QyRingView.class,
                com.norvabex.sspsdk.R.id.qy_arrow_top, ImageView.class,
                com.norvabex.sspsdk.R.id.qy_arrow_right, ImageView.class,
                com.norvabex.sspsdk.R.id.qy_arrow_bottom, ImageView.class,
                com.norvabex.sspsdk.R.id.qy_arrow_left, ImageView.class);
        assertEquals(90f, ring.findViewById(com.norvabex.sspsdk.R.id.qy_arrow_top).getRotation(), 0f);
        assertEquals(180f, ring.findViewById(com.norvabex.sspsdk.R.id.qy_arrow_right).getRotation(), 0f);
        assertEquals(0f, ring.findViewById(com.norvabex.sspsdk.R.id.qy_arrow_left).getRotation(), 0f);
        float bottom = ring.findViewById(com.norvabex.sspsdk.R.id.qy_arrow_bottom).getRotation() % 360;
        assertTrue(bottom != 0f && bottom != 90f && bottom != 180f);
    }

    /** AppCompatActivity refuses a theme without AppCompat's windowActionBar attribute. */
    @Test
    public void activitiesHaveAppCompatThemes() throws Exception {
        PackageManager pm = app.getPackageManager();
        for (String name : new String[]{"com.norvabex.sspsdk.ssp.activity.QyRewardActivity",
                "com.norvabex.sspsdk.ssp.fullscreen.QyFullActivity",
                "com.norvabex.sspsdk.ssp.activity.DialogActivity",
                "com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity"}) {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(app, name), 0);
            ContextThemeWrapper themed = new ContextThemeWrapper(app, info.getThemeResource());
            TypedArray a = themed.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
            assertTrue(name, a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar));
            a.recycle();
        }
    }

    /** IntentUtils.installApk hands a downloaded APK (SdkCacheDirs' .issp_apk) to the installer. */
    @Test
    public void fileProviderServesDownloadedApks() {
        File apk = new File(new File(app.getExternalFilesDir(null), ".issp_apk"), "game.apk");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".qy.fileprovider", apk);
        assertEquals("content", uri.getScheme());
        assertEquals("com.tapsdk.tapad.qy.fileprovider", uri.getAuthority());
    }
}
