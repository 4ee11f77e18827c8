/*
 * Downloads an app by handing its download URL to a vendor browser on two ROM types.
 * buildDownloadCheck picks an installed browser package for the detected ROM and stores it with
 * the URL in a DownloadInfo; isDownloadable then opens that URL in that browser with an
 * ACTION_VIEW intent and returns whether the launch went through.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

public final class BrowserDownloadTask extends AbstractDownloadTask {
    /**
     * Checked in array order on ROM type 3; the first installed package wins.
     */
    public static final String[] BROWSER_PACKAGES = {
            "com.android.browser", "com.coloros.browser", "com.heytap.browser"
    };

    public BrowserDownloadTask(int command) {
        super(command);
    }

    @Override
    public final boolean isDownloadable(DownloadInfo check) {
        Context context = this.appContext;
        String url = check.title;
        String pkgName = check.marketPackage;

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            final Uri data = Uri.parse(url);
            intent.setData(data);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context;
            // without it startActivity throws and the method returns false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            // ROM type 2 targets a fixed activity class inside pkgName, type 3 only restricts the
            // package, and any other type leaves the intent open to any viewer.
            if (RomTypeDetector.getRomType() == 2) {
                intent.setClassName(pkgName, "com.vivo.browser.BrowserActivity");
            } else if (RomTypeDetector.getRomType() == 3) {
                intent.setPackage(pkgName);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("ssp_download", "download by ov browser fail!", e);
            return false;
        }
    }

    @Override
    public final DownloadInfo buildDownloadCheck(ApkDownloadConfig config) {
        DownloadInfo newApp = new DownloadInfo();
        String browser = null;

        if (RomTypeDetector.getRomType() == 3) {
            for(String pkg : Arrays.asList(BROWSER_PACKAGES)) {
                if (IntentUtils.isPackageInstalled(pkg)) {
                    browser = pkg;
                    break;
                }
            }
        } else {
            if (RomTypeDetector.getRomType() == 2) {
                final String vivoBrowser = "com.vivo.browser";
                if (IntentUtils.isPackageInstalled(vivoBrowser)) {
                    browser = vivoBrowser;
                }
            }
        }

        newApp.marketPackage = browser;
        newApp.title = config.downloadUrl;
        // True only when a browser was found and the URL is non-empty; on ROM types other than 2
        // and 3 browser stays null, so it is false.
        newApp.hasAppId = (!TextUtils.isEmpty(newApp.marketPackage))
                && (!TextUtils.isEmpty(newApp.title));

        return newApp;
    }
}
