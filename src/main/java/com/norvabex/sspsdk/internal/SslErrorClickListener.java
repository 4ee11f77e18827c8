/*
 * Resolves a pending SSL error from a dialog choice: the positive button sets the owner's
 * proceedOnSslError and proceeds, and any other button cancels the load.
 */
package com.norvabex.sspsdk.internal;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * @ClassName: SslErrorClickListener
 * @Description: 处理证书错误对话框按钮的点击事件。
 */
public final class SslErrorClickListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler errorHandler;
    public final SafeWebViewClient owner;

    public SslErrorClickListener(SafeWebViewClient owner, SslErrorHandler errorHandler) {
        this.owner = owner;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Each path calls proceed or cancel exactly once, because the handler waits for one of
        // them.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.proceedOnSslError = true;
            errorHandler.proceed();
        } else {
            errorHandler.cancel();
        }
    }
}
