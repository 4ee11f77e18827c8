/*
 * Sends the user to an app market rather than downloading. buildDownloadCheck picks a market
 * package from the detected ROM type and takes the app id from the config's apkName.
 * isDownloadable then opens the market details page for that id. It returns true when the activity
 * started and false when launching threw.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Opens the app's detail page in the device's app market.
 */
public final class MarketDownloadHandler extends AbstractDownloadTask {
    public MarketDownloadHandler(int cardEventListener) {
        super(cardEventListener);
    }

    @Override
    public final boolean isDownloadable(DownloadInfo downloadInfo) {
        return launcherMarket(downloadInfo);
    }

    private boolean launcherMarket(DownloadInfo downloadInfo) {
        Context context = appContext;
        String marketPackage = downloadInfo.marketPackage;
        String downloadAppId = downloadInfo.appId;
        try {
            // The app id is not checked here; callers can use the hasAppId flag set by
            // buildDownloadCheck.
            Uri uri = Uri.parse("market://details?id=" + downloadAppId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required to start an activity from a non-activity context such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no package, any app that handles market URIs may open; otherwise the intent is
            // limited to that package.
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }

            context.startActivity(intent);
            RomTypeDetector.getRomType();
            return true;
        } catch (Exception e) {
            Logger.error("ssp_download", "launcherMarket: ", e);
            return false;
        }
    }

    @Override
    public final DownloadInfo buildDownloadCheck(ApkDownloadConfig config) {
        DownloadInfo downloadInfo = new DownloadInfo();

        int romType = RomTypeDetector.getRomType();
        String marketPackage;
        String appId;

        // ROM type codes 1 to 5 each map to a store package, and for code 3 the package also
        // depends on whether the API level is at least 29. Any other code gives null, leaving the
        // intent unrestricted.
        marketPackage = romType == 2 ?
                "com.bbk.appstore" : romType == 3 ?
                Build.VERSION.SDK_INT >= 29 ?
                        "com.heytap.market" : "com.oppo.market" : romType == 1 ?
                "com.huawei.appmarket" : romType == 5 ?
                "com.hihonor.appmarket" : romType == 4 ?
                "com.xiaomi.market" : null;
        appId = config.apkName;
        downloadInfo.marketPackage = marketPackage;
        downloadInfo.appId = appId;

        boolean hasAppId = true;
        // TextUtils.isEmpty is true for both null and empty ids.
        if (TextUtils.isEmpty(appId)) {
            hasAppId = false;
        }

        downloadInfo.hasAppId = hasAppId;
        return downloadInfo;
    }
}
