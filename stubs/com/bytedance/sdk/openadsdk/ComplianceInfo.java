// Stand-in of the CSJ ad network SDK (an outside ad service): the app facts an app ad must show, from its code's data.
package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

public class ComplianceInfo {
    private final String title;
    private final JSONObject data;

    ComplianceInfo(String title, JSONObject data) {
        this.title = title;
        this.data = data;
    }

    public String getAppName() {
        return data.optString("app_name", title);
    }

    public String getAppVersion() {
        return data.optString("app_version");
    }

    public String getDeveloperName() {
        return data.optString("developer");
    }

    public String getPrivacyUrl() {
        return data.optString("privacy_url");
    }

    public String getFunctionDescUrl() {
        return data.optString("function_url");
    }

    public String getPermissionUrl() {
        return data.optString("permission_url");
    }
}
