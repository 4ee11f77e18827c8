/*
 * Base for the download strategies. startDownload asks the subclass for a DownloadInfo check and
 * returns false when that check has no app id. Otherwise it records the config in CacheStore,
 * keyed by apk name, and reports ad action 33 tagged with this task's type. It then returns the
 * subclass's isDownloadable verdict. Subclasses supply only buildDownloadCheck and isDownloadable,
 * while the constructor's type is stamped on each config as realDt.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.util.HashMap;

/** Ad info resolver for App ad event. */
public abstract class AbstractDownloadTask {

  public final Context appContext;

  public final int type;

  /**
   * appContext is copied from SdkContext when the task is built, so SdkContext.appContext must
   * already be set at that point.
   */
  public AbstractDownloadTask(int type) {
    appContext = SdkContext.appContext;
    this.type = type;
  }

  public abstract DownloadInfo buildDownloadCheck(ApkDownloadConfig apkDownloadConfig);

  public abstract boolean isDownloadable(DownloadInfo downloadInfo);

  /**
   * Starts download .
   *
   * @param apkDownloadConfig apkInfoConfig for ad convert and record
   */
  public boolean startDownload(ApkDownloadConfig apkDownloadConfig) {
    DownloadInfo check = buildDownloadCheck(apkDownloadConfig);
    if (!check.hasAppId) {
      return false;
    }

    // Set before the cache lookup so that the realDt comparison below sees this task's type.
    apkDownloadConfig.realDt = this.type;
    ApkDownloadConfig existConfig =
        CacheStore.getInstance().findByApkName(apkDownloadConfig.apkName);
    HashMap extra = new HashMap();
    extra.put(ReportKeys.KEY_DOWNLOAD_TYPE, this.type);
    if (existConfig == null) {
      CacheStore.getInstance().save(apkDownloadConfig);
      AdEventTracker.getInstance().reportAdAction(apkDownloadConfig.getDownloadKey(), apkDownloadConfig.createKey, 33, extra);
    } else {
      // A cached entry with event type 0 or 5 moves to 9 and is reported again. Any other event
      // type only has its realDt synced, and no report is sent.
      if (existConfig.eventType == 0 || existConfig.eventType == 5) {
        existConfig.eventType = 9;
        CacheStore.getInstance().update(existConfig);
        AdEventTracker.getInstance().reportAdAction(apkDownloadConfig.getDownloadKey(), apkDownloadConfig.createKey, 33, extra);
      } else if (existConfig.realDt != apkDownloadConfig.realDt) {
        existConfig.realDt = apkDownloadConfig.realDt;
        CacheStore.getInstance().update(existConfig);
      }
    }

    // The cache step does not affect the result; only the subclass check decides it.
    boolean isDownload = isDownloadable(check);
    apkDownloadConfig.toConfigString();
    return isDownload;
  }
}
