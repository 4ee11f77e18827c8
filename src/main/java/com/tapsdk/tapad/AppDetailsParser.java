package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The app details an app-info card shows; none for an ad without a named app.
 */
public final class AppDetailsParser {
    public static final class AppDetails {
        public String appName;
        public String packageName;
        public String iconUrl;
    }

    public static AppDetails parse(AdInfo adInfo) {
        if (adInfo == null || adInfo.appInfo == null || TextUtils.isEmpty(adInfo.appInfo.appName)) {
            return null;
        }
        AppDetails details = new AppDetails();
        details.appName = adInfo.appInfo.appName;
        details.packageName = adInfo.appInfo.packageName;
        details.iconUrl = adInfo.appInfo.icon == null ? null : adInfo.appInfo.icon.imageUrl;
        return details;
    }
}
