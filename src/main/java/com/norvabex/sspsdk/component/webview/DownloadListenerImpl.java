package com.norvabex.sspsdk.component.webview;

import android.text.TextUtils;
import android.webkit.DownloadListener;

/**
 * A download started by the page itself: it becomes the panel's download, asked for in a dialog.
 */
public class DownloadListenerImpl implements DownloadListener {
    final QyWebViewPanel panel;

    public DownloadListenerImpl(QyWebViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (TextUtils.isEmpty(panel.downloadUrl)) {
            panel.downloadUrl = url;
        }
        panel.initDownloadButton();
        if (panel.downloadButton != null) {
            panel.handleDownloadClick(1);
        }
    }
}
