// Stand-in of the GDT ad network SDK (an outside ad service): the app facts an app ad must show.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    private final String appName;

    NativeUnifiedADAppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return "";
    }

    public String getAuthorName() {
        return "";
    }

    public String getPrivacyAgreement() {
        return "";
    }

    public String getDescriptionUrl() {
        return "";
    }

    public String getPermissionsUrl() {
        return "";
    }

    public long getPackageSizeBytes() {
        return 0L;
    }
}
