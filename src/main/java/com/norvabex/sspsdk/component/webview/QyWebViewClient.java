package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.norvabex.sspsdk.internal.SafeWebViewClient;

/**
 * The panel's web view client: links that are not http (tel, app schemes) go to the panel's
 * handler, http links load in place.
 */
public class QyWebViewClient extends SafeWebViewClient {
    final QyWebViewPanel panel;

    public QyWebViewClient(QyWebViewPanel panel, Context context) {
        super(context);
        this.panel = panel;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (QyWebViewPanel.handleUrl(panel, Uri.parse(url))) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (QyWebViewPanel.handleUrl(panel, request.getUrl())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
