/*
 * Clickable text span that opens a developer info web popup from its TextView, passing the
 * developer name and URL given at construction; an exception while opening it is logged instead of
 * propagating.
 */
package com.norvabex.sspsdk.internal;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class InfoLinkSpan extends ClickableSpan {
    public final TextView textView;
    public final String developerName;
    public final String url;

    public InfoLinkSpan(TextView textView, String devName, String infoUrl) {
        this.textView = textView;
        this.developerName = devName;
        this.url = infoUrl;
    }

    @Override
    public final void onClick(View view) {
        try {
            DeveloperInfoPopup.showDeveloperWebView(this.textView,
                    this.textView.getContext(), this.developerName, url);
        } catch (Exception e) {
            Logger.error("ssp_sdk", "PopWindowWebview error", e);
        }
    }
}
