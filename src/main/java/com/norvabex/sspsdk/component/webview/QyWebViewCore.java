/*
 * A WebView subclass that applies its defaults in the constructor. It removes three named
 * JavaScript interfaces and turns on JavaScript, DOM storage, wide viewport and third-party
 * cookies. It also appends a fixed token to the stock user agent. The settings sit inside a
 * catch-all, so a device whose WebView setup throws logs the error instead of failing
 * construction. Each press nudges the page one pixel off the top, and destroy loads an empty page
 * and clears history before the platform teardown.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvabex.sspsdk.internal.Logger;

/**
 * @ClassName QyWebViewCore
 * @Description 完全可控的 WebView，做了一些默认初始化工作
 */
public class QyWebViewCore extends WebView {

    public QyWebViewCore(Context context) {
        // Delegates with null attributes, so both constructors run the same setup.
        this(context, null);
    }

    public QyWebViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 移除系统默认注入的 JS 接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        // 如果某些环境下 WebView 不可用不应该 cause crash
        try {
            // 初始化 WebView 各种设置
            WebSettings webSettings = this.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 不支持缩放
            webSettings.setSupportZoom(false);
            // 设置内置的缩放控件
            webSettings.setBuiltInZoomControls(true);
            // 启用H5本地存储
            webSettings.setDomStorageEnabled(true);
            // 隐藏原生的缩放控件
            webSettings.setDisplayZoomControls(false);

            // 设置 UA
            String originUa = webSettings.getUserAgentString();
            // Appends to whatever the platform reports, so the final string keeps the device's own
            // user agent as its prefix.
            webSettings.setUserAgentString(originUa + " iad-version/2.3.102");

            // 设置适应屏幕
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // 设置 WebView 支持第三方 cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setSavePassword(false);
        } catch (Throwable t) {
            // Any Throwable lands here; settings applied before the failing call stay in effect
            // and the ones after it are skipped.
            Logger.e("ssp_sdk", "setWebView: ", t);
        }
    }

    /**
     * 按下时若已处于顶部，则先向下滚动 1 像素
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At a scroll position of 0 or less, the view moves to y=1 before the base class sees
            // the press; at y=40 nothing moves.
            if (this.getScrollY() <= 0) {
                this.scrollTo(0, 1);
            }
        }
        // The event is always forwarded and the base class result is returned unchanged.
        return super.onTouchEvent(ev);
    }

    @Override
    public final void destroy() {
        // 再次加载一次空白页面
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        // Runs after the blank load is requested, so the back stack is dropped before
        // super.destroy, after which the view must not be used.
        clearHistory();
        super.destroy();
    }
}
