package com.norvabex.sspsdk.component.webview;

import android.content.DialogInterface;

import com.norvabex.sspsdk.internal.DownloadTaskManager;

/**
 * The "download this app?" dialog's confirm button: starts the panel's download.
 */
public class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    final QyWebViewPanel panel;

    public DownloadDialogClickListener(QyWebViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadTaskManager.getInstance().startTask(panel.downloadTask);
    }
}
