// Stand-in of the CSJ ad network SDK (an outside ad service): the app facts an app ad must show.
package com.bytedance.sdk.openadsdk;

public class ComplianceInfo {
    private final String appName;

    ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return "";
    }

    public String getDeveloperName() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }

    public String getFunctionDescUrl() {
        return "";
    }

    public String getPermissionUrl() {
        return "";
    }
}
