package com.norvabex.sspsdk.component.webview;

import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.DownloadParams;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a detail or landing page shows: its URL, the app and download data of the ad, and display
 * flags; travels to {@link QyWebViewPanel} and the detail page activity as the "dataBean" extra.
 */
public class QyWebViewDataBean implements Serializable {
    private String url;
    private String downloadUrl;
    private String apkName;
    private String lpSdk;
    private String extra;
    private String deepLink;
    private String appName;
    private String iconUrl;
    private String downloadExtra;
    private boolean touchToJump;
    private boolean landingPage;
    private boolean downloadEnabled;
    private boolean autoDownload;
    private boolean titleBarVisible = true;
    private boolean progressBarEnabled = true;
    private boolean halfScreen;

    /**
     * A page of an ad: a landing page for a landing-page ad (action type 2), a detail page with the
     * app's download for a download ad (action type 3).
     */
    public static QyWebViewDataBean create(String url, AdData adData) {
        QyWebViewDataBean bean = new QyWebViewDataBean();
        bean.url = url;
        JSONObject creative = adData.getCreative();
        bean.apkName = creative.optString("apkName");
        bean.deepLink = creative.optString("deeplink");
        bean.lpSdk = creative.optString("lpSdk");
        bean.downloadUrl = adData.downloadUrl;
        bean.appName = adData.appName;
        bean.iconUrl = adData.appIcon;
        JSONObject extra = adData.getExtraInfo();
        bean.extra = extra != null ? extra.toString() : null;
        bean.downloadExtra = DownloadParams.reportInfoOf(adData);
        bean.landingPage = true;
        bean.downloadEnabled = adData.actionType == 3;
        bean.autoDownload = adData.autoDownloadInLandingPage;
        bean.touchToJump = extra != null && extra.optInt("needTouchToJump", 0) == 1;
        return bean;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A plain page: no app, no download, title and progress bars shown.
     */
    public void enableDefaultConfig() {
        landingPage = false;
        downloadEnabled = false;
        autoDownload = false;
        titleBarVisible = true;
        progressBarEnabled = true;
    }

    public void hideTitleBar() {
        titleBarVisible = false;
    }

    public void disableProgressBar() {
        progressBarEnabled = false;
    }

    public void enableHalfScreen() {
        halfScreen = true;
    }

    public boolean isProgressBarEnabled() {
        return progressBarEnabled;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getLpSdk() {
        return lpSdk;
    }

    public String getExtra() {
        return extra;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadExtra() {
        return downloadExtra;
    }

    public boolean needTouchToJump() {
        return touchToJump;
    }

    public boolean isLandingPage() {
        return landingPage;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }
}
