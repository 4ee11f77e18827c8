/*
 * Dialog button handler that cancels the pending JavaScript dialog result, so the web page sees a
 * cancel.
 */
package com.norvabex.sspsdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsCancelClickListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
