/*
 * A layout that, once bind is called, inflates a QyWebViewCore, a progress bar, an optional
 * download button and an app-info text, then loads the bean's URL rewritten through
 * ViewUtils.toHttps. JSON in the bean's extra decides SSL checking, whether the landing-page
 * button appears, extra jump links, whether apk download is allowed, and app-info links. Non-http
 * navigations go through the static handleUrl, which dials tel links and sends other schemes to
 * the system, but blocks them until a touch when the bean requires one. Download clicks either
 * open the installed app or start an ApkDownloadConfig through DownloadTaskManager. bind must run
 * before anything that reads dataBean or the inflated views.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.internal.AppInfoViews;
import com.norvabex.sspsdk.internal.ApkDownloadConfig;
import com.norvabex.sspsdk.internal.DetailWebViewCard;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.DownloadButtonController;
import com.norvabex.sspsdk.internal.DownloadParams;
import com.norvabex.sspsdk.internal.DownloadTaskManager;
import com.norvabex.sspsdk.internal.IntentUtils;
import com.norvabex.sspsdk.internal.SafeWebViewClient;
import com.norvabex.sspsdk.internal.ToastUtils;
import com.norvabex.sspsdk.internal.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: QyWebViewPanel
 * @Description: 整体负责绑定数据的类
 */
public class QyWebViewPanel extends ConstraintLayout implements View.OnClickListener {

    /**
     * Null until bind inflates the layout and null again after destroyWebView; the public
     * accessors check it before use.
     */
    private QyWebViewCore webView;
    QyWebViewDataBean dataBean;
    /**
     * Keeps the caller's context, while the super class receives the application context;
     * startActivity and the confirmation dialog use this one.
     */
    final Context context;
    ProgressBar progressBar;
    DownloadButtonView downloadButton = null;
    /**
     * Receives showHalfWebView calls; handleUrl reads and clears its touchTimes array.
     */
    DetailWebViewCard listener;
    String downloadUrl;
    /**
     * Created on the first download click that reaches the download branch, then reused by later
     * clicks.
     */
    ApkDownloadConfig downloadTask = null;
    private String adName;
    private JSONObject extraConfig;
    /** 是否可以下载安装包 */
    private boolean canDownloadApk = true;
    /** 是否曾经被触摸过 */
    private volatile boolean userTouched = false;
    /** 更多跳转方式 */
    final ArrayList<String> lpSdkList = new ArrayList<>();

    public QyWebViewPanel(Context context) {
        this(context, null);
    }

    public QyWebViewPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyWebViewPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view itself is built on the application context, while this.context keeps the
        // caller's.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 处理非 http 链接的跳转，返回 true 表示已处理
     */
    static boolean handleUrl(QyWebViewPanel panel, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A URI without a scheme returns false, so the web view loads it normally.
            return false;
        }
        DetailWebViewCard listener = panel.listener;
        if (listener != null) {
            uri.toString();
            // 记录的点击在 500ms 内，清除记录并回调
            if (listener.touchTimes[0] == 1L) {
                long currentTimeMillis = System.currentTimeMillis();
                long[] clickRecord = listener.touchTimes;
                // touchTimes[1] holds a timestamp; with a record at 10,000 ms, a URL at 10,400 ms
                // (400 ≤ 500) clears it and fires the callback, while one at 10,600 ms leaves the
                // record in place.
                if (currentTimeMillis - clickRecord[1] <= 500L) {
                    clickRecord[1] = 0L;
                    clickRecord[0] = 0L;
                    listener.showHalfWebView();
                }
            }
        }
        // Lowercased so that "TEL" and "Tel" match the same branch.
        String lowerScheme = scheme.toLowerCase();
        if (lowerScheme.equals("tel")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                panel.context.startActivity(intent);
            } catch (Exception e) {
                // 无可处理的应用
            }
            // Returns true even when no app can take the intent, so the web view never tries to
            // load the tel URI itself.
            return true;
        }
        // Schemes starting with "http" fall through to false and load in the page; any other
        // scheme, such as mailto, is handled here.
        if (!lowerScheme.startsWith("http")) {
            // 用户未触摸过时不自动跳转
            if (!panel.userTouched && panel.dataBean.needTouchToJump()) {
                // Consumed without opening anything: until onInterceptTouchEvent has set
                // userTouched, navigation to a custom scheme is dropped when the bean requires a
                // touch.
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                panel.context.startActivity(intent);
            } catch (Exception e) {
                // 无可处理的应用
            }
            return true;
        }
        return false;
    }

    /**
     * 是否可以后退
     */
    public final boolean canGoBack() {
        return webView == null || webView.canGoBack();
    }

    /**
     * 销毁无用的webview，进行优化
     */
    public final void destroyWebView() {
        if (webView != null) {
            // Detaches every child, including the web view, from this layout before the web view
            // is torn down.
            this.removeAllViews();
            webView.destroy();
        }
        // Cleared regardless of whether a web view existed, so a second call does nothing and
        // later accessors no-op.
        webView = null;
        progressBar = null;
    }

    public final QyWebViewCore getWebView() {
        return webView;
    }

    public final void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public final void enableJavaScript() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public final void disableJavaScript() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    public final void bind(QyWebViewDataBean data) {
        dataBean = data;
        // 下载地址
        downloadUrl = dataBean.getDownloadUrl();
        // 应用包名
        adName = dataBean.getApkName();
        try {
            // The bean's own lpSdk goes in first, so the lpSdks entries added later follow it. If
            // extra is not valid JSON, the constructor throws and extraConfig stays null, which
            // skips every extra-driven branch below.
            lpSdkList.add(dataBean.getLpSdk());
            // 解析 extra
            extraConfig = new JSONObject(data.getExtra());
        } catch (Exception e) {
            // empty
        }

        // 初始化各个View
        LayoutInflater.from(getContext()).inflate(R.layout.qy_layout_web_view, this, true);
        // The layout was inflated with attachToRoot true, so its children belong to this panel and
        // findViewById reaches them.
        progressBar = findViewById(R.id.qy_web_view_progressbar);
        webView = findViewById(R.id.qy_web_view_core);
        // 设置 WebViewClient
        SafeWebViewClient client = new QyWebViewClient(this, context);
        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClientImpl(this, context));
        // Only the value 1 turns SSL checking on; a missing key counts as 0. The flag is set
        // before the client is attached to the web view.
        if (extraConfig != null && extraConfig.optInt("chooseDialog", 0) == 1) {
            client.sslCheckEnabled = true;
        }
        webView.setWebViewClient(client);
        webView.setDownloadListener(new DownloadListenerImpl(this));
        // 加载 url
        webView.loadUrl(ViewUtils.toHttps(dataBean.getUrl()));

        // 判断是否为落地页
        if (dataBean.isLandingPage() && extraConfig != null) {
            try {
                // The button appears when download is enabled and landingPageBtn is absent, has no
                // showType, or has showType 1; showType 2 hides it.
                JSONObject landingPageBtnInfo = this.extraConfig.optJSONObject("landingPageBtn");
                // 判断是否需要落地页下载按钮
                if (dataBean.isDownloadEnabled() && (null == landingPageBtnInfo || !landingPageBtnInfo.has("showType") || landingPageBtnInfo.optInt("showType", 1) == 1)) {
                    initDownloadButton();
                }
                // 跳转方式的链接
                JSONArray lpSdks = extraConfig.optJSONArray("lpSdks");
                if (lpSdks != null) {
                    try {
                        for (int i = 0; i < lpSdks.length(); i++) {
                            lpSdkList.add(lpSdks.optString(i));
                        }
                    } catch (Exception ex) {
                        // do nothing
                    }
                }

                // Defaults to true when the key is missing; false makes clickType 1 show a toast
                // instead of downloading.
                canDownloadApk = extraConfig.optBoolean("canDownloadApk", true);
                // 应用信息
                if (1 == extraConfig.optInt("landingPageAppInfo", 1)) {
                    // landingPageAppInfo defaults to 1, so app info is tried unless the key holds
                    // another value.
                    JSONObject appInfoObj = extraConfig.optJSONObject("appInfo");
                    if (appInfoObj != null) {
                        TextView appInfoTextView = findViewById(R.id.qy_web_view_app_info);
                        // The text view is shown and centred only when bindAppInfoLinks returns
                        // true; otherwise its layout visibility stays.
                        if (AppInfoViews.bindAppInfoLinks(context, appInfoObj, appInfoTextView)) {
                            appInfoTextView.setVisibility(VISIBLE);
                            appInfoTextView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            } catch (Exception ex) {
                // do nothing
            }
        }

        // 立即开始下载
        if (dataBean.isAutoDownload()) {
            // Auto-download may create the button outside the landing-page path.
            // initDownloadButton can still return early when download is disabled or the URL is
            // empty, so the button may remain null.
            if (null == downloadButton) {
                initDownloadButton();
            }
            if (downloadButton != null && downloadButton.getState() != 1) {
                // Skipped when the button is in state 1; performClick goes through onClick and
                // therefore handleDownloadClick(2).
                downloadButton.performClick();
            }
        }
    }

    public final void setListener(DetailWebViewCard listener) {
        this.listener = listener;
    }

    /**
     * 下载按钮的点击事件
     */
    @Override
    public final void onClick(View v) {
        // Only the download button is handled; it uses clickType 2, which skips both the
        // canDownloadApk check and the confirmation dialog.
        if (v == downloadButton) {
            handleDownloadClick(2);
            if (listener != null) {
                listener.showHalfWebView();
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept sees every touch before the children do, so userTouched becomes true even for
        // touches the web view consumes.
        userTouched = true;
        // Never intercepts on its own; the base class decision is returned.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 落地页支持下载才初始化按钮
     */
    final void initDownloadButton() {
        // 开关没开，或者按钮已经初始化，或者下载链接为空时返回
        if (!dataBean.isDownloadEnabled() || downloadButton != null || TextUtils.isEmpty(downloadUrl)) {
            // The guard also makes repeated calls harmless, since a created button returns here.
            return;
        }
        downloadButton = findViewById(R.id.qy_web_view_download_btn);
        // Eight dp converted to pixels, for example 24 px at density 3.
        downloadButton.setCornerRadius(DisplayUtils.dpToPx(context, 8f));
        downloadButton.setOnClickListener(this);
        downloadButton.setVisibility(View.VISIBLE);

        DownloadButtonController controller = new DownloadButtonController(downloadButton);
        controller.setDownloadInfo(downloadUrl, this.adName);
        downloadButton.setController(controller);
        // The controller gets the URL and adName before refresh, so the button's first state
        // reflects them.
        controller.refresh();
    }

    /**
     * 点击下载按钮事件区域
     *
     * @param clickType         2代表下载按钮
     */
    void handleDownloadClick(int clickType) {
        // Only clickType 1 checks canDownloadApk; the button's clickType 2 always passes.
        if (clickType == 1 && !canDownloadApk) {
            ToastUtils.postToast(context, "请点击最底部的【下载按钮】进行下载。");
            return;
        }

        // 安装信息
        String deepLinkUrl, packageName = downloadButton.getPackageName();
        // 获取应用包名
        if (TextUtils.isEmpty(packageName)) {
            // Falls back to the bean's apk name when the button reports no package name.
            packageName = adName;
        }

        // 判断应用是否安装
        if (IntentUtils.isPackageInstalled(packageName)) {
            // 若是，则掉起启动逻辑
            deepLinkUrl = dataBean.getDeepLink();
            // 尝试唤起 DeepLink，若没有，则尝试直接打开应用
            if (!IntentUtils.openDeepLink(true, context, deepLinkUrl, packageName)
                    && !IntentUtils.launchApp(context, packageName)) {
                // The deep link is tried first and launching the app second; the toast appears
                // only when both fail.
                ToastUtils.postToast(context, "发生未知错误。");
            }
        } else {
            // 否则走下载逻辑
            // 初始化下载状态
            if (downloadTask == null) {
                // Built once from the bean's fields; later clicks reuse the same config.
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.apkName = adName;

                downloadParams.appName = dataBean.getAppName();
                downloadParams.appIcon = dataBean.getIconUrl();
                downloadParams.downloadUrl = downloadUrl;
                downloadParams.deepLink = dataBean.getDeepLink();
                DownloadParams extraParams = downloadParams.withExtra(dataBean.getDownloadExtra());

                downloadTask = new ApkDownloadConfig(extraParams);
            }

            // 更新按钮状态
            if (downloadButton.getState() != 1) {
                // When the button is not in state 1, clickType 1 asks first through a dialog whose
                // positive button runs DownloadDialogClickListener, and other types start the task
                // directly.
                if (1 == clickType) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle("是否下载该应用？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DownloadDialogClickListener(this));
                    alertDialog.create().show();
                } else {
                    DownloadTaskManager.getInstance().startTask(downloadTask);
                }
            } else if (1 == clickType) {
                // In state 1, type 1 only shows a toast, type 2 starts the task again, and other
                // types do nothing.
                ToastUtils.postToast(context, "已添加下载管理器中");
            } else if (2 == clickType) {
                DownloadTaskManager.getInstance().startTask(downloadTask);
            }
        }
    }
}
