package com.norvabex.sspsdk.ssp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.component.webview.QyWebViewPanel;
import com.norvabex.sspsdk.internal.DetailInsetsListener;

/**
 * The SDK's detail and landing page: shows the "dataBean" extra's page in a {@link QyWebViewPanel};
 * back goes through the page's history first.
 */
public class QyDetailPageActivityNew extends AppCompatActivity {
    private QyWebViewPanel webViewPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_detail_page);
        findViewById(R.id.qy_detail_page_root).setOnApplyWindowInsetsListener(new DetailInsetsListener(this));
        webViewPanel = findViewById(R.id.qy_detail_page_panel);
        QyWebViewDataBean dataBean = (QyWebViewDataBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean == null) {
            finish();
            return;
        }
        webViewPanel.bind(dataBean);
    }

    @Override
    public void onBackPressed() {
        if (webViewPanel != null && webViewPanel.getWebView() != null && webViewPanel.canGoBack()) {
            webViewPanel.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webViewPanel != null) {
            webViewPanel.destroyWebView();
        }
        super.onDestroy();
    }
}
