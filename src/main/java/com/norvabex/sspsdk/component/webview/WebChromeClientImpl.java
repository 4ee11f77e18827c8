package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norvabex.sspsdk.internal.JsCancelClickListener;
import com.norvabex.sspsdk.internal.JsPromptCancelListener;
import com.norvabex.sspsdk.internal.JsPromptClickListener;

/**
 * Shows the page's load progress on the panel's progress bar and hides it when the page is done,
 * and the page script's confirm and prompt dialogs, whose buttons answer the script.
 */
public class WebChromeClientImpl extends WebChromeClient {
    final QyWebViewPanel panel;
    final Context context;

    public WebChromeClientImpl(QyWebViewPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (panel.progressBar == null) {
            return;
        }
        boolean shown = newProgress < 100 && (panel.dataBean == null || panel.dataBean.isProgressBarEnabled());
        panel.progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        panel.progressBar.setProgress(newProgress);
    }

    /** The script's confirm(): true on 确定, false on 取消; the dialog can't be dismissed otherwise. */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> result.confirm())
                .setNegativeButton("取消", new JsCancelClickListener(result))
                .setCancelable(false)
                .show();
        return true;
    }

    /** The script's prompt(): the entered text on 确定 (the default value at first), null on 取消. */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        EditText input = new EditText(context);
        input.setText(defaultValue);
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(input)
                .setPositiveButton("确定", new JsPromptClickListener(input, result))
                .setNegativeButton("取消", new JsPromptCancelListener(result))
                .setCancelable(false)
                .show();
        return true;
    }
}
