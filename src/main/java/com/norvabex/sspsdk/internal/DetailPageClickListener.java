package com.norvabex.sspsdk.internal;

import android.content.Intent;
import android.view.View;

import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

/**
 * Opens the given url in the SDK's detail page activity.
 */
public final class DetailPageClickListener implements View.OnClickListener {
    public final String url;

    public DetailPageClickListener(String url) {
        this.url = url;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent();
        // Starts the activity from the application context, not from the clicked view.
        intent.setClass(SdkContext.appContext, QyDetailPageActivityNew.class);
        intent.setAction("android.intent.action.VIEW");
        QyWebViewDataBean dataBean = new QyWebViewDataBean();
        dataBean.setUrl(url);
        dataBean.enableDefaultConfig();
        intent.putExtra("dataBean", dataBean);
        intent.addFlags(268435456);
        // A failed launch is swallowed, so the click never crashes the host app.
        try {
            SdkContext.appContext.startActivity(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
