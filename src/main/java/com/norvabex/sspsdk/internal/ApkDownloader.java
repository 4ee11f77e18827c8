/*
 * Downloads an ad's APK into the SDK's apk directory, keeps its state in a task store, and
 * installs or launches the result. runDownload prepares the file and the record and starts a
 * FileDownloadThread, which adds bytes through addDownloadedSize. It then polls every 200 ms,
 * restarts the worker after failures and reacts to pause or cancel requests in controlState.
 * Listener updates are posted as tasks to AdConstants.DEFAULT_INSTANCE. A full-size file goes to
 * verifyApkFile, which records the real package name and starts installation.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载器
 */
public final class ApkDownloader {
    /**
     * Lifecycle of this download. runDownload only proceeds when status is not STATUS_DOWNLOADING,
     * and the polling loop posts progress only while it is.
     */
    static final int STATUS_READY = 0;
    static final int STATUS_DOWNLOADING = 1;
    static final int STATUS_PAUSED = 2;
    static final int STATUS_FAILED = 3;
    static final int STATUS_COMPLETE = 5;

    /** 下载中状态控制*/
    static final int STATE_NORMAL = 0;
    /**
     * Requests that the polling loop checks once per tick: STATE_PAUSE keeps the partial file and
     * the record, while STATE_CANCEL deletes both.
     */
    static final int STATE_PAUSE = 2;
    static final int STATE_CANCEL = 3;

    public final Context context;
    /** 下载目录*/
    public final File downloadDir;

    /**
     * The code writes downloadInfo.progress as 1 when a run starts, 2 on pause, 5 after
     * verification and 6 on failure; runDownload treats 0 as a brand-new download.
     */
    public ApkDownloadConfig downloadInfo;

    public String taskId;
    public int status = STATUS_READY;
    public int controlState = STATE_NORMAL;

    /** 已下载字节数*/
    public long downloadedSize = 0L;
    public long lastDownloadedSize = 0L;
    /** 总字节数*/
    public long totalSize = 0L;
    public boolean isStopped = false;

    /**
     * Static, so it holds the last message from fetchContentLength across all downloaders;
     * runDownload reads it right after preparation to build the code 2 failure message.
     */
    public static String errorMessage;
    public ValueHolder listener;

    public FileDownloadThread downloadThread;
    public File saveFile;
    public final CacheStore taskStore;
    public final ReentrantLock lock = new ReentrantLock();

    public ApkDownloader(Context context) {
        this.context = context;
        this.downloadDir = SdkCacheDirs.getApkDir(context);
        this.taskStore = CacheStore.getInstance();
    }

    /**
     * Returns the server's Content-Length for a 2xx response and 0 otherwise. errorMessage is
     * reset first, then set to the HTTP code, to "http_code_null" for a null connection, or to the
     * URL-encoded exception message. An unknown length comes back as -1, which callers also treat
     * as failure through their <= 0 checks.
     */
    public static long fetchContentLength(String urlStr) {
        errorMessage = "";
        long length = 0L;
        HttpURLConnection connection = null;
        try {
            connection = HttpConnector.openConnection(5000, urlStr, null);
            if (connection != null) {
                int code = connection.getResponseCode();
                if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    length = connection.getContentLengthLong();
                } else {
                    errorMessage = "http_code_" + code;
                }
            } else {
                errorMessage = "http_code_null";
            }
        } catch (Exception e) {
            errorMessage = ViewUtils.urlEncode(e.getMessage());
            Logger.log("ssp_downloader", "open HttpURLConnection failed.", e);
        }
        return length;
    }

    /**
     * Sets the control state to cancel unless a pause is pending, so a polling loop that is still
     * running stops on its next tick. It also removes the partial file and the stored record, so a
     * later run starts with a new record.
     */
    public final void onDownloadFailed(String message) {
        status = STATUS_FAILED;
        if (controlState != STATE_PAUSE) {
            controlState = STATE_CANCEL;
        }
        downloadInfo.progress = 6;
        downloadedSize = 0L;
        if (saveFile != null) saveFile.delete();
        taskStore.delete(taskId);
        if (listener != null && downloadInfo != null) {
            AdConstants.DEFAULT_INSTANCE.post(new DelayedReportTask(this));
        }

        AdEventTracker tracker = AdEventTracker.getInstance();
        Map<ReportKeys, String> extras = new HashMap<>();
        extras.put(ReportKeys.KEY_DOWNLOAD_CUSTOM_INFO, "dw:0;apk:" + downloadInfo.apkName + ";");
        extras.put(ReportKeys.KEY_DOWNLOAD_MSG, message);
        // Event 32 is sent on every failure and carries the apk name and the code/msg string
        // passed in, such as "code:2;msg:http_code_404".
        tracker.reportAdAction(taskId, downloadInfo.createKey, 32, extras);
    }

    /**
     * Runs on the calling thread and blocks until the download finishes, pauses or is cancelled.
     * An InterruptedException from Thread.sleep ends in the code 4 failure path.
     */
    public static void runDownload(ApkDownloader downloader) {
        int saveType;
        long total = 0L;
        if (downloader.status != STATUS_DOWNLOADING) {
            // If an app with the expected package name is already installed, it is opened instead
            // of being downloaded again.
            if (IntentUtils.isPackageInstalled(downloader.downloadInfo.apkName)) {
                IntentUtils.launchApp(SdkContext.appContext, downloader.downloadInfo.apkName);
                return;
            }

            // A completed file that is already on disk is not downloaded again;
            // CacheFileDeleteTask is posted to the queue in its place.
            if (downloader.status == STATUS_COMPLETE && downloader.saveFile != null && downloader.saveFile.exists()) {
                AdConstants.DEFAULT_INSTANCE.post(new CacheFileDeleteTask(downloader));
                return;
            }

            downloader.status = STATUS_DOWNLOADING;
            downloader.saveFile = new File(downloader.downloadDir, downloader.downloadInfo.getFileName());
            Logger.log("ssp_downloader", downloader.taskId, ",prepareDownload begin status:",
            downloader.downloadInfo.progress, ",saveFile.path = " + downloader.saveFile.getPath());

            ApkDownloadConfig downloadConfig = downloader.downloadInfo;
            int progress = downloadConfig.progress;
            // 记录写入方式: 0-不写入; 1-新增记录; 2-更新记录
            saveType = progress == 2 ? 2 : 0;
            prepare:
            {
                // Progress 0 means a new download: any stale file is removed, the length is
                // fetched, event 33 is reported and a new record is inserted.
                if (progress == 0) {
                    if (downloader.saveFile.exists()) downloader.saveFile.delete();
                    downloader.downloadedSize = 0L;
                    downloader.totalSize = fetchContentLength(downloadConfig.downloadUrl);
                    if (downloader.totalSize <= 0) {
                        break prepare;
                    }

                    Map<ReportKeys, String> tracking = new HashMap<>();
                    tracking.put(ReportKeys.KEY_DOWNLOAD_TYPE, "0");
                    tracking.put(ReportKeys.KEY_DOWNLOAD_CUSTOM_INFO,
                            "dw:0;apk:" + downloader.downloadInfo.apkName + ";scene:" + downloader.downloadInfo.status);
                    AdEventTracker.getInstance().reportAdAction(downloader.taskId, downloader.downloadInfo.createKey, 33, tracking);
                    saveType = 1;
                } else if (!downloader.saveFile.exists()) {
                    downloader.downloadedSize = 0L;
                    if (downloader.totalSize <= 0
                            && (downloader.totalSize = fetchContentLength(downloadConfig.downloadUrl)) <= 0) {
                        break prepare;
                    }
                    saveType = 2;
                }

                // When both the record and the file exist, downloadedSize and totalSize keep the
                // values this object already holds. The record is rewritten only if it was paused
                // (saveType 2).
                downloadConfig.fileSize = downloader.totalSize;
                downloadConfig.progress = 1;
                if (saveType == 1) {
                    downloader.taskStore.insert(downloadConfig);
                } else if (saveType == 2) {
                    downloader.taskStore.update(downloadConfig);
                }

                long fileSize = downloader.totalSize;
                long currentSize = downloader.downloadedSize;
                if (downloader.listener != null && downloader.downloadInfo != null) {
                    AdConstants.DEFAULT_INSTANCE.post(new DelayedRunnable(downloader, fileSize, currentSize));
                }

                total = downloader.totalSize;
            }

            Logger.log("ssp_downloader", downloader.taskId, ",prepareDownload begin file size:", total,
                    ",download size:", downloader.downloadedSize);

            if (total <= 0) {
                downloader.onDownloadFailed("code:2;msg:" + errorMessage);
                return;
            }

            try {
                downloader.lastDownloadedSize = downloader.downloadedSize;
                long startTime = System.currentTimeMillis();
                boolean isContinue = downloader.downloadedSize < downloader.totalSize;

                //循环通知下载进度
                int retryCount = 0;
                while (isContinue) {
                    if (downloader.controlState == STATE_CANCEL) {  // 取消删除
                        if (downloader.downloadThread != null) {
                            downloader.downloadThread.interrupted = true;
                        }
                        downloader.status = STATUS_FAILED;
                        downloader.taskStore.delete(downloader.taskId);
                        downloader.saveFile.delete();
                        return;
                    } else if (downloader.controlState == STATE_PAUSE) {  // 暂停不删除
                        if (downloader.status == STATUS_PAUSED) return;
                        if (downloader.downloadThread != null) {
                            downloader.downloadThread.interrupted = true;
                        }
                        downloader.status = STATUS_PAUSED;
                        downloader.downloadInfo.progress = 2;
                        downloader.taskStore.update(downloader.downloadInfo);
                        return;
                    } else if (downloader.downloadThread == null || !downloader.downloadThread.completed) {
                        boolean aborted = false;
                        if (downloader.downloadThread != null) {
                            synchronized (downloader.downloadThread) {
                                aborted = downloader.downloadThread.interrupted;
                            }
                        }
                        // A worker is started from downloadedSize when none exists yet, when the
                        // current one was interrupted, or when it failed.
                        if (downloader.downloadThread == null
                                || aborted
                                || downloader.downloadThread.isFailed()) {

                            if (downloader.downloadThread != null && downloader.downloadThread.isFailed()) {
                                // The counter is post-incremented, so failures at counts 0 to 3
                                // each restart the worker. That allows four restarts; the fifth
                                // failure breaks out of the loop and ends in the code 3 failure.
                                if (retryCount++ > 3) break;
                            }
                            downloader.downloadThread = new FileDownloadThread(downloader, downloader.downloadInfo.downloadUrl,
                                    downloader.saveFile, downloader.totalSize, downloader.downloadedSize);
                            downloader.downloadThread.setPriority(Thread.NORM_PRIORITY);
                            downloader.downloadThread.start();
                        }
                    }

                    long downloaded = downloader.downloadedSize;
                    // Percent as a float; for example 512 of 1024 bytes gives 0.5 × 1000 / 10 =
                    // 50.0.
                    float currentProgress = (float) downloaded / downloader.totalSize * 1000.0F / 10.0F;
                    float speed = 0.0F;
                    float timeSpent = (float) (System.currentTimeMillis() - startTime) / 1000.0F;
                    if (timeSpent > 0) {
                        // Speed in KB/s over the last tick, truncated to one decimal. For example,
                        // 30000 bytes in 0.2 s gives 150000 / 1024 = 146.48, then ×10 = 1464.8,
                        // cut to 1464, and /10 = 146.4.
                        speed = ((float) ((int) ((float) (downloader.downloadedSize - downloader.lastDownloadedSize) / timeSpent / 1024 * 10))) / 10.0F;
                    }

                    if (downloader.listener != null && downloader.downloadInfo != null && downloader.status == STATUS_DOWNLOADING)
                        AdConstants.DEFAULT_INSTANCE.post(new ProgressUpdateTask(
                                downloader, downloaded, currentProgress, speed));
                    downloader.lastDownloadedSize = downloader.downloadedSize;
                    startTime = System.currentTimeMillis();
                    Thread.sleep(200);
                    isContinue = !downloader.downloadThread.completed;
                }

                long finalSize = downloader.downloadedSize;
                // Only an exact size match counts as success. A short or overlong file fails with
                // code 3, reported as http_err when the worker failed and as file_size otherwise.
                if (finalSize == downloader.totalSize) {
                    if (downloader.listener != null && downloader.downloadInfo != null && downloader.status == STATUS_DOWNLOADING)
                        AdConstants.DEFAULT_INSTANCE.post(new ProgressUpdateTask(
                                downloader, finalSize, (float) 100, 0.0F));
                    downloader.status = STATUS_COMPLETE;
                    downloader.verifyApkFile(downloader.saveFile.getAbsolutePath());
                    downloader.saveFile.length();
                } else {
                    Logger.log("ssp_downloader", downloader.taskId, "file download failed.");
                    downloader.onDownloadFailed("code:3;msg:" + (downloader.downloadThread != null && downloader.downloadThread.isFailed() ? "http_err" : "file_size"));
                }
            } catch (Exception e) {
                Logger.log("ssp_downloader", downloader.taskId, "file download exception.", e);
                downloader.onDownloadFailed("code:4;msg:exec_err_" + ViewUtils.urlEncode(e.getMessage()));
            }
        }
    }

    /**
     * Synchronized on this instance so that no increment is lost; the polling loop reads
     * downloadedSize without taking the lock.
     */
    public final synchronized void addDownloadedSize(long size) {
        downloadedSize += size;
    }

    /**
     * Reads the package name from the archive. An empty name, meaning the file could not be
     * parsed, fails the download with code 5, which also deletes the file.
     */
    public final void verifyApkFile(String apkPath) {
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (Exception e) {
            Logger.log("ssp_downloader", "getApkFileInfo: ", e);
        }
        if (TextUtils.isEmpty(packageName)) {
            onDownloadFailed("code:5;msg:not_apk_file");
            return;
        }

        // Event 34 is sent only once, because progress 5 marks a file that was already verified.
        // The real package name is added only when it differs from the expected one.
        if (downloadInfo.progress != 5) {
            Map<ReportKeys, String> tracking = new HashMap<>(8);
            if (!TextUtils.equals(packageName, downloadInfo.apkName)) {
                tracking.put(ReportKeys.KEY_REAL_APK_NAME, packageName);
            }
            tracking.put(ReportKeys.KEY_DOWNLOAD_TYPE, "0");
            AdEventTracker.getInstance().reportAdAction(taskId, downloadInfo.createKey, 34, tracking);
        }

        downloadInfo.progress = 5;
        // The expected name is replaced by the one read from the file, so later installed-app
        // checks in runDownload look for the real package.
        downloadInfo.apkName = packageName;
        taskStore.update(downloadInfo);
        if (listener != null && downloadInfo != null) {
            AdConstants.DEFAULT_INSTANCE.post(new AdEventReportTask(this, apkPath));
        }

        IntentUtils.installApk(apkPath);
    }
}
