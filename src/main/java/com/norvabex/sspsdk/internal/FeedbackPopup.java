/*
 * Shows a fixed-size feedback popup anchored to a view and dims the host activity while it is
 * shown. Tapping either item dismisses it, posts a toast and calls the listener's onFinish. showAt
 * measures the content at the popup's size to get the offsets it needs, then places the popup
 * below the anchor or, low on the screen, above it.
 */
package com.norvabex.sspsdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.norvabex.sspsdk.R;

public final class FeedbackPopup implements View.OnClickListener {

    public final Context context;
    public final PopupWindow popupWindow;
    public TaskCallback listener;

    public FeedbackPopup(Context context) {
        this.context = context;
        int popupWidth = DisplayUtils.dpToPx(context, 330.0F);
        // Height is 110 dp rounded to the nearest pixel. For example, density 3.0 gives 330.5,
        // which truncates to 330. The popup is created focusable.
        int popupHeight = (int) (context.getResources().getDisplayMetrics().density * 110.0F + 0.5F);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
                R.layout.qy_layout_feedback_popup_window, null);
        popupWindow = new PopupWindow(view, popupWidth, popupHeight, true);
        popupWindow.setContentView(view);
        TextView itemNotInterest = view.findViewById(R.id.qy_feedback_item1);
        TextView itemOthers = view.findViewById(R.id.qy_feedback_item2);

        itemNotInterest.setOnClickListener(this);
        itemOthers.setOnClickListener(this);
    }

    @SuppressLint("RestrictedApi")
    public final void showAt(View v) {
        final Context context = v.getContext();
        try {
            Activity activity = DisplayUtils.getActivity(context);
            if (activity != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Lowering the window alpha makes the whole activity translucent behind the popup.
                // Any failure is swallowed so the popup still shows.
                layoutParams.alpha = 0.3f; // 透明度
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        popupWindow.setOnDismissListener(new PopupAlphaResetListener(v));

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        View content = popupWindow.getContentView();
        // The popup has explicit pixel sizes, so EXACTLY specs are built, while WRAP_CONTENT would
        // give UNSPECIFIED. Measuring here supplies the measured width and height used for the
        // offsets below.
        final int explicitMeasureSpecW = popupWindow.getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        final int width = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(popupWindow.getWidth()), explicitMeasureSpecW);
        final int explicitMeasureSpecH = popupWindow.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        final int height = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(popupWindow.getHeight()), explicitMeasureSpecH);
        content.measure(width, height);
        // Show above the anchor when it sits in the lower third of the screen.
        if ((float) location[1] / (v.getContext().getResources().getDisplayMetrics().heightPixels) > 0.66) {
            // The x offset is the anchor width minus the popup width, for example 60 - 990 = -930
            // px. The y offset of -(popup height + anchor height), for example -(330 + 60) = -390,
            // lifts the popup above the anchor. This branch is taken when the anchor's top is past
            // 66% of the screen height, for example 1600 / 2340 ≈ 0.68.
            PopupWindowCompat.showAsDropDown(popupWindow, v,
                    (-popupWindow.getContentView().getMeasuredWidth()) + v.getWidth(),
                    -(popupWindow.getContentView().getMeasuredHeight() + v.getHeight()), Gravity.CENTER);
        } else {
            PopupWindowCompat.showAsDropDown(popupWindow, v,
                    (-popupWindow.getContentView().getMeasuredWidth()) + v.getWidth(),
                    0, Gravity.CENTER);
        }
    }

    @Override
    public final void onClick(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            ToastUtils.postToast(context, "\u611f\u8c22\u53cd\u9988\uff0c\u5c06\u51cf\u5c11\u6b64\u7c7b\u5e7f\u544a\u63a8\u8350");
        }

        if (listener != null) {
            try {
                final String name = ((TextView) v).getText().toString();
                listener.onFinish();
            } catch (Exception e) {
                Logger.log("ssp_sdk", "ssp_feedback_view", e);
            }
        }
    }
}
