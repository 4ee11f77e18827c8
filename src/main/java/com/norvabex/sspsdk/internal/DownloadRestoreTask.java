/*
 * A Runnable that reloads saved download records from table A of DownloadDatabase into
 * ApkDownloadConfig objects and then settles each one. Records whose package is found are
 * reported, removed from the manager, notified and queued as a delayed AppDeepLinkTask. Others may
 * be resumed. The manager's enabled flag is claimed with compareAndSet, so only a run that flips
 * it does the resuming, replaces AppInstallTracker's cached records and sends a new ad request.
 * Other runs pass the found packages to checkPackages. Read errors are logged, and the database is
 * closed in finally.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 重新启动任务
 */
public final class DownloadRestoreTask implements Runnable {
    public final DownloadTaskManager downloader;

    public DownloadRestoreTask(DownloadTaskManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        // compareAndSet from true to false lets exactly one run see true; every later or
        // concurrent run sees false.
        boolean enabled = downloader.enabled.compareAndSet(true, false);
        if (enabled) {
            Context context = SdkContext.appContext;
        }
        // 从数据库中读取下载任务
        ArrayList<ApkDownloadConfig> configList = new ArrayList<>();
        DownloadDatabase downloadDatabase = DownloadDatabase.getInstance();
        if (downloadDatabase != null) {
            SQLiteDatabase database = downloadDatabase.openDatabase();
            if (database != null) {
                try {
                    Cursor cursor = database.rawQuery("select * from A", null);
                    while (cursor.moveToNext()) {
                        DownloadParams params = new DownloadParams();
                        params.downloadKey = cursor.getString(cursor.getColumnIndex("c"));
                        params.appName = cursor.getString(cursor.getColumnIndex("b"));
                        params.appIcon = cursor.getString(cursor.getColumnIndex("d"));
                        params.downloadUrl = cursor.getString(cursor.getColumnIndex("a"));
                        params.fileName = cursor.getString(cursor.getColumnIndex("g"));
                        params.progress = cursor.getInt(cursor.getColumnIndex("f"));
                        DownloadParams restored = params.withExtra(cursor.getString(cursor.getColumnIndex("e")));
                        restored.realDt = cursor.getInt(cursor.getColumnIndex("j"));
                        restored.apkName = cursor.getString(cursor.getColumnIndex("h"));
                        restored.fileSize = cursor.getInt(cursor.getColumnIndex("k"));
                        restored.eventType = cursor.getInt(cursor.getColumnIndex("i"));
                        restored.deepLink = cursor.getString(cursor.getColumnIndex("l"));
                        ApkDownloadConfig restoredConfig = new ApkDownloadConfig(restored);
                        configList.add(restoredConfig);
                        restoredConfig.restoreState();
                    }
                    cursor.close();
                } catch (Exception e) {
                    // An exception ends the read loop; configs already added are still processed
                    // below.
                    Logger.e("ssp_sdk", "ssp_downloader", e);
                } finally {
                    // Closes through downloadDatabase whether or not reading succeeded.
                    downloadDatabase.close();
                }
            }
        }
        HashMap<String, PackageItem> piMap = new HashMap<>();
        for (ApkDownloadConfig config : configList) {
            String packageName = config.apkName;
            int realDt = config.realDt;
            final ViewResult ratio = new ViewResult(7, 100f);
            // A non-null PackageInfo is treated as the package being installed.
            PackageInfo pkgInfo = IntentUtils.findPackageInfo(packageName);
            if (pkgInfo != null) {
                String targetUrl = config.getDownloadKey();
                int eventType = config.eventType;
                // For event types 0 and 5, the record goes on only when SdkConstants.userAgent
                // equals "1". That value is loaded once from the preferences key when empty. Any
                // other value skips the record with no report, removal or notification.
                if (eventType == 0 || eventType == 5) {
                    if (TextUtils.isEmpty(SdkConstants.userAgent)) {
                        SdkConstants.userAgent = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("lcsw");
                    }
                    if (!"1".equals(SdkConstants.userAgent)) {
                        continue;
                    }
                }
                CacheStore.remove(targetUrl);
                // 已安装，上报安装结果
                HashMap<ReportKeys, Object> sendData = new HashMap<>();
                sendData.put(ReportKeys.KEY_DOWNLOAD_TYPE, realDt);
                sendData.put(ReportKeys.KEY_INSTALL_EVENT_TYPE, eventType);
                sendData.put(ReportKeys.KEY_AD_INSTALL_TIME, pkgInfo.firstInstallTime);
                // Action 35 carries the download type, event type and the package's first install
                // time.
                AdEventTracker.getInstance().reportAdAction(targetUrl, config.createKey,
                        35, sendData);
                // Keyed by package name, so a second record for the same package overwrites the
                // first.
                piMap.put(packageName, new PackageItem(packageName, "" + pkgInfo.firstInstallTime));
                // 将任务从队列中移除
                DownloadTaskManager.removeTask(downloader, targetUrl);
                // 触发安装完回调事件
                downloader.notifyProgress(targetUrl, config.appName, ratio);
                // 加入到延时执行队列中
                ReminderTask task = new AppDeepLinkTask(config.appName, packageName);
                task.mExtraInfo = config.packageName;
                DelayedTaskQueue.getInstance().enqueue(task);
            } else if (enabled) {
                // 启用状态，未下载完成的继续下载
                if (config.realDt <= 2 && config.progress == 1) {
                    config.status = 1;
                    downloader.toggleTask(config);
                }
            }
        }
        if (enabled) {
            // Replaces the tracker's cached map with this run's map.
            AppInstallTracker.getInstance().cachedRecords = piMap;
            // 获取新的广告
            QyAdSlot slot = QyAdSlot.newQyAdSlot().videoId("11111").isMute(false).codeId("504").supportNegativeFeedback(false).build();
            HashMap cache = AdProvider.extraKeyMap;
            MixerAdRequest request = new MixerAdRequest();
            request.adType = 9;
            request.isPreload = false;
            request.adSlot = slot;
            request.requestId = ViewUtils.generateId(slot.getCodeId());
            request.listener = new EmptyListener();
            new AdProvider(request).sendRequest();
        } else {
            // Runs that did not claim the flag hand their map to checkPackages instead.
            AppInstallTracker.getInstance().checkPackages(piMap);
        }
    }
}
