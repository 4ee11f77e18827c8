/*
 * Holds the state of one APK download, copied field by field from a DownloadParams, and derives
 * missing names on demand. getDownloadKey falls back to apkName and then to getFileName.
 * getFileName builds an MD5 name from downloadUrl plus apkName with an ".apk" suffix and caches it
 * in fileName. restoreState only forces that derivation. toConfigString renders the fields for
 * logging, with downloadLength and createTime written as fixed zeros.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

public final class ApkDownloadConfig {
    public String apkName;
    public final String appName;
    public int progress = 0;
    public int eventType;
    public int status;
    public long fileSize;
    public String fileName;
    public String downloadUrl;
    public String downloadKey;
    public final String appIcon;
    public final int dtt;
    public int realDt;
    public final String eventName;
    public final String extraInfo;
    public final int firstDt;
    public String dbEventType;
    public final String packageName;
    public final String createKey;

    public ApkDownloadConfig(DownloadParams downloadParams) {
        apkName = downloadParams.apkName;
        appName = downloadParams.appName;
        status = downloadParams.status;
        fileSize = downloadParams.fileSize;
        fileName = downloadParams.fileName;
        downloadUrl = downloadParams.downloadUrl;
        downloadKey = downloadParams.downloadKey;
        createKey = downloadParams.createKey;
        appIcon = downloadParams.appIcon;
        dtt = downloadParams.dtt;
        realDt = downloadParams.realDt;
        firstDt = downloadParams.firstDt;
        eventName = downloadParams.eventName;
        extraInfo = downloadParams.extraInfo;
        dbEventType = downloadParams.dbEventType;
        // packageName is taken from the params' deepLink field, not from a package-name field.
        packageName = downloadParams.deepLink;
        progress = downloadParams.progress;
        eventType = downloadParams.eventType;
    }

    public final String toConfigString() {
        return "ApkDownloadConfig{" +
                "apkName='" + apkName + '\'' +
                ", appName='" + appName + '\'' +
                ", downloadLength=0" +
                ", status=" + status +
                ", fileSize=" + fileSize +
                ", createTime=" + 0 +
                ", fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadKey='" + downloadKey + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", dtt=" + dtt +
                ", realDt=" + realDt +
                ", firstDt=" + firstDt +
                ", dbEventType=" + dbEventType +
                '}';
    }

    /**
     * Fixes the key of a row read back from table A: its stored key, else the one derived from its
     * names, so that the restored task and its callbacks meet under one key.
     */
    public final void restoreState() {
        getDownloadKey();
    }

    public final String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // The name depends on both the URL and apkName, so the same URL with another apkName gives
        // another file. A null apkName or downloadUrl is concatenated as the text "null".
        fileName = ViewUtils.md5(downloadUrl + apkName).concat(".apk");
        return fileName;
    }

    public final String getDownloadKey() {
        if (TextUtils.isEmpty(downloadKey)) {
            // An empty downloadKey is filled once and then cached. For example, apkName "demo"
            // gives key "demo", while an empty apkName gives the hashed file name, which also sets
            // fileName as a side effect.
            downloadKey = TextUtils.isEmpty(apkName) ? getFileName() : apkName;
        }
        return downloadKey;
    }
}
