package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress on the panel's progress bar and hides it when the page is done.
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
}
