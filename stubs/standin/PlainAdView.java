// Shared by the ad network SDK stand-ins (AD_TAP, CSJ, GDT): the plain view an ad shows, and when it counts as on screen.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlainAdView {
    private PlainAdView() {
    }

    /** The ad's text, a click target when onClick is given, with a button at its top right when onButton is given. */
    public static FrameLayout create(Context context, String text, View.OnClickListener onClick, String buttonText, View.OnClickListener onButton) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(0x2B, 0x57, 0x9A));
        TextView titleView = new TextView(context);
        titleView.setText(text);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        if (onClick != null) {
            titleView.setOnClickListener(onClick);
        }
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onButton != null) {
            TextView button = new TextView(context);
            button.setText(buttonText);
            button.setTextColor(Color.BLACK);
            button.setBackgroundColor(Color.rgb(0xF2, 0xC1, 0x4E));
            button.setOnClickListener(onButton);
            root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    /** Runs the action once the view is on screen: now if it is already attached, else on its attach. */
    public static void whenAttached(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Puts the view over the activity's content; false when the activity can't show it. */
    public static boolean overlay(Activity activity, View view) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The "ad" mark a network puts on its ads: one solid orange block. */
    public static Bitmap logo() {
        Bitmap bitmap = Bitmap.createBitmap(32, 14, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0xE8, 0x6A, 0x1C));
        return bitmap;
    }
}
