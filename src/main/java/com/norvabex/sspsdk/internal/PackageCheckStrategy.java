/*
 * Builds a DownloadInfo pairing the config's extraInfo, stored as version, with a market package
 * from dbEventType or a fixed default when that is empty; hasAppId is set only when extraInfo is
 * non-empty and that package is installed. isDownloadable passes both to IntentUtils.openDeepLink
 * and returns its result.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

public final class PackageCheckStrategy extends AbstractDownloadTask {
    public PackageCheckStrategy(int i) {
        super(i);
    }

    @Override // com.norvabex.sspsdk.internal.AbstractDownloadTask
    public final boolean isDownloadable(DownloadInfo downloadInfo) {
        return IntentUtils.openDeepLink(true, this.appContext, downloadInfo.version, downloadInfo.marketPackage);
    }

    @Override // com.norvabex.sspsdk.internal.AbstractDownloadTask
    public final DownloadInfo buildDownloadCheck(ApkDownloadConfig apkDownloadConfig) {
        DownloadInfo downloadInfo = new DownloadInfo();
        String str = apkDownloadConfig.extraInfo;
        downloadInfo.version = str;
        String str2 = apkDownloadConfig.dbEventType;
        if (StringUtils.isEmpty(str2)) {
            str2 = "com.baidu.searchbox";
        }
        downloadInfo.marketPackage = str2;
        downloadInfo.hasAppId = (TextUtils.isEmpty(str) || !IntentUtils.isPackageInstalled(downloadInfo.marketPackage)) ? false : true;
        return downloadInfo;
    }
}
