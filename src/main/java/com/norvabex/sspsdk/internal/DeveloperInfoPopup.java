/*
 * Shows a full-screen popup holding a title and a web view. The popup is inflated from
 * qy_layout_developer_webview: the title TextView gets str, and the QyWebViewCore loads str2. The
 * close view and the outline view share one PopupDismissListener built around the popup. The popup
 * is then shown centred over the window of the given TextView.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.webview.QyWebViewCore;

public abstract class DeveloperInfoPopup {
    public static void showDeveloperWebView( TextView textView,  Context context,  String str,  String str2) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.qy_layout_developer_webview, null);
        // -1 is MATCH_PARENT for both width and height; true makes the popup focusable so it
        // receives key and touch input.
        PopupWindow popupWindow = new PopupWindow(constraintLayout, -1, -1, true);
        PopupDismissListener onClickListener = new PopupDismissListener(popupWindow);
        // With clipping disabled, the popup is not confined to the screen bounds and can cover the
        // system bars.
        popupWindow.setClippingEnabled(false);
        TextView titleTextView = constraintLayout.findViewById(R.id.qy_app_developer_info_webview_title);
        titleTextView.setText(str);
        QyWebViewCore webViewCore = constraintLayout.findViewById(R.id.qy_layout_developer_webview_core);
        webViewCore.loadUrl(str2);
        constraintLayout.findViewById(R.id.qy_app_developer_info_webview_close).setOnClickListener(onClickListener);
        constraintLayout.findViewById(R.id.qy_app_developer_info_webview_outline).setOnClickListener(onClickListener);
        // textView serves only as the anchor for the window token; the offsets are 0 because
        // Gravity.CENTER positions the popup.
        popupWindow.showAtLocation(textView, Gravity.CENTER, 0, 0);
    }
}
