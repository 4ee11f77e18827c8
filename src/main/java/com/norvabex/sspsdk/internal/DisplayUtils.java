/*
 * Static display helpers for the ad views: density conversions, screen and status bar sizes,
 * immersive window setup, outline clipping, activity lookup from a context, and removal of
 * animated views. The only shared state is the cached status bar height.
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class DisplayUtils {
    /**
     * Cache for getStatusBarHeight; zero means not yet resolved, and nothing resets it, so a later
     * configuration change keeps the first height.
     */
    public static int statusBarHeight = 0;

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest instead of truncating: at density 2.75, 10dp is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18 + 0.5, giving 10 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * Returns 0 instead of throwing when resources can't be read, so callers must treat 0 as
     * unknown.
     */
    public static int getDensityDpi(Context context) {
        try {
            return context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            Log.e("ssp_sdk", "getDensityDpi ex:", e);
            return 0;
        }
    }

    /**
     * getRealMetrics includes the system bar areas in the size; a missing WindowManager gives 0 by
     * 0.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return new Pair<>(metrics.widthPixels, metrics.heightPixels);
        } else {
            return new Pair<>(0, 0);
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm  =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(wm  ==  null) {
            return 0;
        }
        Display display  =  wm.getDefaultDisplay();
        DisplayMetrics dm  =  new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static void setImmersive(AppCompatActivity activity, boolean isVideoOrEndPageShow) {
        final Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(isVideoOrEndPageShow ? 0x1706 : 0x700);
        // Translucent bar flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // transparent status and navigation colors below are not applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // From Android P, short-edges mode lets content extend into a display cutout; from R, a
        // swipe shows hidden bars only transiently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found; an application context
     * or null ends in null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Resolution order: cached value, then the platform status_bar_height dimension, then 25dp
     * when the resource is missing or zero.
     */
    public static int getStatusBarHeight(AppCompatActivity activity) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = dpToPx(activity, 25f);
        }

        return statusBarHeight;
    }

    public static void clipToOutline(View view) {
        view.setOutlineProvider(new BoundsOutlineProvider());
        view.setClipToOutline(true);
    }

    public static void clipToRoundedCorners(View view, final float radiusPx) {
        view.setOutlineProvider(new RoundCornerOutline(1, radiusPx));
        view.setClipToOutline(true);
    }

    /**
     * flag is passed to RoundCornerOutline as given; the two-argument overload passes 1.
     */
    public static void clipToRoundedCorners(View view, final float radiusPx, int flag) {
        view.setOutlineProvider(new RoundCornerOutline(flag, radiusPx));
        view.setClipToOutline(true);
    }

    /**
     * For each view, cancels a running AnimatorSet stored as its tag, then detaches the view from
     * its parent; null entries are skipped, and a null or empty list does nothing.
     */
    public static void removeAnimatedViews(ArrayList viewList) {
        if (viewList != null && !viewList.isEmpty()) {
            for(View view : (ArrayList<View>) viewList) {
                if(view != null && view.getTag() instanceof AnimatorSet) {
                    AnimatorSet animatorSet = (AnimatorSet) view.getTag();
                    if (animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                }
                if(view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }

    /**
     * Walks the tree depth first and colors only TextView leaves; a ViewGroup itself is never
     * colored.
     */
    public static void setTextColorRecursive(View view, int color) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                setTextColorRecursive(child, color);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
