/*
 * Dialog click listener that answers a WebView JavaScript prompt as cancelled by calling cancel()
 * on the held JsPromptResult, whichever button it is attached to.
 */
package com.norvabex.sspsdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;

    public JsPromptCancelListener(JsPromptResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
