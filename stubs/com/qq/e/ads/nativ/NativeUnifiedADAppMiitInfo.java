// Stand-in of the GDT ad network SDK (an outside ad service): the app facts an app ad must show, from its position's data.
package com.qq.e.ads.nativ;

import org.json.JSONObject;

public class NativeUnifiedADAppMiitInfo {
    private final String title;
    private final JSONObject data;

    NativeUnifiedADAppMiitInfo(String title, JSONObject data) {
        this.title = title;
        this.data = data;
    }

    public String getAppName() {
        return data.optString("app_name", title);
    }

    public String getVersionName() {
        return data.optString("app_version");
    }

    public String getAuthorName() {
        return data.optString("developer");
    }

    public String getPrivacyAgreement() {
        return data.optString("privacy_url");
    }

    public String getDescriptionUrl() {
        return data.optString("function_url");
    }

    public String getPermissionsUrl() {
        return data.optString("permission_url");
    }

    public long getPackageSizeBytes() {
        return 0L;
    }
}
