package com.norvabex.sspsdk.internal;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL错误，点击取消回调
 */
public final class SslErrorDialogListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;

    public SslErrorDialogListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel aborts the load that hit the SSL error, so the page is not shown.
        handler.cancel();
    }
}
