/*
 * Process-wide manager for APK download tasks, keyed by each config's download key. startTask
 * chooses download handlers from the config's firstDt and dtt. toggleTask creates, pauses, resumes
 * or restarts a CacheLoader held in tasks. queryTaskStatus reports the current state and registers
 * weak view callbacks. notifyProgress is the shared output path: it updates an optional system
 * notification and fans each ViewResult out to the registered callbacks. startServices lazily
 * wires the lifecycle observer and background watcher, gated by a threshold read from dev
 * preferences.
 */
package com.norvabex.sspsdk.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadTaskManager {
    /**
     * Created lazily by getInstance with double-checked locking; it is volatile so other threads
     * see a fully built manager.
     */
    public static volatile DownloadTaskManager instance;
    public final CacheStore taskStore;
    /**
     * Maps a download key to a list of WeakReference-wrapped ResultCallbacks. It is only touched
     * inside listenerLock, and callbacks whose referent was collected are pruned in
     * notifyProgress.
     */
    public final HashMap listenersByTask = new HashMap<>();
    /**
     * Zero-length array used only as the monitor for listenersByTask, separate from the manager's
     * own monitor that the synchronized methods use.
     */
    public final int[] listenerLock = new int[0];
    public final NetworkStateListener networkListener = new NetworkStateListener(this);
    /**
     * Built at most once, by the first startServices call whose level reaches the ql_misc
     * threshold.
     */
    public BackgroundWatcher backgroundWatcher;
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Non-null while this manager's observer is registered in SdkContext.listeners; startServices
     * clears it when background listening starts.
     */
    public BooleanResultListener lifecycleObserver;
    /**
     * Maps a download key to the CacheLoader driving that download.
     */
    public final ConcurrentHashMap tasks = new ConcurrentHashMap<>();
    public NotificationHelper notificationHelper;
    public String notifyAction;

    public DownloadTaskManager() {
        Context context = SdkContext.appContext;
        this.taskStore = CacheStore.getInstance();
        // Level 0 always registers the lifecycle observer, and it builds the watcher only when the
        // ql_misc threshold is 0 or less, or does not parse.
        startServices(0);
        QyCustomMade customMade = SdkConfig.customMade;
        if (customMade != null && customMade.canUseNotification()) {
            // The action is the current process name plus a fixed suffix; the same string feeds
            // NotificationHelper and the receiver's filter.
            this.notifyAction = SdkContext.getCurrentProcessName() + ".download_notice_action";
            this.notificationHelper = new NotificationHelper(SdkContext.appContext, this.notifyAction);
            TaskBroadcastReceiver taskBroadcastReceiver = new TaskBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(this.notifyAction);
            // API 33 and later register the receiver as not exported; the return only skips the
            // older two-argument registration.
            if (Build.VERSION.SDK_INT >= 33) {
                SdkContext.appContext.registerReceiver(taskBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                return;
            }
            SdkContext.appContext.registerReceiver(taskBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Sets controlState 3 on the loader's downloader before dropping it from tasks, so the loader
     * still sees that state. The call holds the manager's monitor, like startTask and
     * startServices.
     */
    public static void removeTask(DownloadTaskManager manager, String taskId) {
        synchronized (manager) {
            CacheLoader loader = (CacheLoader) manager.tasks.get(taskId);
            if (loader != null) {
                loader.downloader.controlState = 3;
            }
            manager.tasks.remove(taskId);
        }
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void startTask(ApkDownloadConfig config) {
        String downloadUrl = config.downloadUrl;
        // Level 10 lets a download build the background watcher when the ql_misc threshold is 10
        // or below and the constructor's level-0 call skipped it.
        startServices(10);
        if (StringUtils.isEmpty(config.getDownloadKey())) {
            return;
        }
        // An installed package sends state 7 at 100 to notifications and listeners and starts
        // nothing.
        if (IntentUtils.isPackageInstalled(config.apkName)) {
            notifyProgress(config.getDownloadKey(), config.appName, new ViewResult(7, 100.0f));
            return;
        }
        config.eventType = 9;
        int firstType = config.firstDt;
        int secondType = config.dtt;
        LinkedHashSet<AbstractDownloadTask> handlers = new LinkedHashSet<>();
        // Handlers keep insertion order: one for firstDt, then one for dtt, each only for a type
        // of 3 or more, then DefaultRequestHandler(0) last. Types 3 and 5 give
        // MarketDownloadHandler, 4 gives BrowserDownloadTask, 6 gives PackageCheckStrategy and 8
        // gives AdModelConverter. Any other type of 3 or more gives DefaultRequestHandler. For
        // example, firstDt 4 and dtt 0 yield BrowserDownloadTask, then DefaultRequestHandler(0).
        // With no app context the set stays empty.
        if (SdkContext.appContext != null) {
            if (firstType >= 3) {
                if (firstType == 3) {
                    handlers.add(new MarketDownloadHandler(firstType));
                } else if (firstType != 4) {
                    if (firstType == 5) {
                        handlers.add(new MarketDownloadHandler(firstType));
                    } else if (firstType == 6) {
                        handlers.add(new PackageCheckStrategy(firstType));
                    } else if (firstType != 8) {
                        handlers.add(new DefaultRequestHandler(firstType));
                    } else {
                        handlers.add(new AdModelConverter(firstType));
                    }
                } else {
                    handlers.add(new BrowserDownloadTask(firstType));
                }
            }
            if (secondType >= 3) {
                if (secondType == 3) {
                    handlers.add(new MarketDownloadHandler(secondType));
                } else if (secondType != 4) {
                    if (secondType == 5) {
                        handlers.add(new MarketDownloadHandler(secondType));
                    } else if (secondType == 6) {
                        handlers.add(new PackageCheckStrategy(secondType));
                    } else if (secondType != 8) {
                        handlers.add(new DefaultRequestHandler(secondType));
                    } else {
                        handlers.add(new AdModelConverter(secondType));
                    }
                } else {
                    handlers.add(new BrowserDownloadTask(secondType));
                }
            }
            handlers.add(new DefaultRequestHandler(0));
        }
        // The first handler that accepts the task wins.
        for (AbstractDownloadTask handler : handlers) {
            if (handler.startDownload(config)) {
                return;
            }
        }
    }

    /**
     * With a loader for the key, status 5 restarts it, controlState 1 pauses it and anything else
     * resumes it. Without one, a new loader is created and started. Each path reports its action.
     */
    public final void toggleTask(ApkDownloadConfig config) {
        String action = "resume";
        CacheLoader cacheLoader = (CacheLoader) this.tasks.get(config.getDownloadKey());
        if (cacheLoader != null) {
            ApkDownloader apkDownloader = cacheLoader.downloader;
            int status = apkDownloader.status;
            if (status == 5) {
                cacheLoader.start();
            } else if (apkDownloader.controlState == 1) {
                if (status != 5) {
                    apkDownloader.controlState = 2;
                    // Turns bytes into a percentage; for example, 512 of 2048 gives 0.25 * 1000 /
                    // 10 = 25.0.
                    float percent = ((((float) apkDownloader.downloadedSize) / ((float) apkDownloader.totalSize)) * 1000.0f) / 10.0f;
                    if (apkDownloader.listener != null && apkDownloader.downloadInfo != null) {
                        // The progress report is posted only when the downloader has both a
                        // listener and downloadInfo.
                        AdConstants.defaultInstance.post(new ProgressReportRunnable(apkDownloader, percent));
                    }
                }
                action = "pause";
            } else {
                ApkDownloader resumed = cacheLoader.downloader;
                // Listeners see state 1 with the current integer percentage before the loader
                // starts again.
                notifyProgress(config.getDownloadKey(), config.appName, new ViewResult(1, calculateProgress(resumed.downloadedSize, resumed.totalSize)));
                cacheLoader.start();
            }
            reportAction(config, action);
            int finalStatus = cacheLoader.downloader.status;
            return;
        }
        // The loader is stored under its key before start, so toggles and queries made during
        // start find it.
        CacheLoader newLoader = new CacheLoader(SdkContext.appContext, config, new ValueHolder(this));
        this.tasks.put(config.getDownloadKey(), newLoader);
        int newStatus = newLoader.downloader.status;
        // Only these initial statuses announce state 1 at 0 percent before starting.
        if (newStatus == 0 || newStatus == 2 || newStatus == 3 || newStatus == 6) {
            notifyProgress(config.getDownloadKey(), config.appName, new ViewResult(1, 0.0f));
        }
        newLoader.start();
        // A loader that stopped itself during start leaves the action as resume.
        if (!newLoader.downloader.isStopped) {
            action = "start";
        }
        reportAction(config, action);
    }

    /**
     * Integer percentage, truncated: 300 of 1200 bytes gives 25. A total of 0 or less gives 0
     * instead of dividing.
     */
    private int calculateProgress(long downloaded, long total) {
        if (total > 0) {
            return (int) (downloaded * 100 / total);
        }
        return 0;
    }

    /**
     * Returns null for a null config, state 6 for an empty key and state 7 for an installed
     * package. Only past those checks is the callback registered for later notifyProgress calls.
     */
    public final ViewResult queryTaskStatus(ApkDownloadConfig config, ResultCallback viewCallback) {
        if (config == null) {
            return null;
        }
        String downloadKey = config.getDownloadKey();
        if (StringUtils.isEmpty(downloadKey)) {
            return new ViewResult(6, 0.0f);
        }
        if (IntentUtils.isPackageInstalled(downloadKey)) {
            return new ViewResult(7, 0.0f);
        }
        // Every call appends a new weak reference, so a callback queried twice is held, and
        // notified, twice.
        synchronized (this.listenerLock) {
            List callbacks = (List) this.listenersByTask.get(downloadKey);
            if (callbacks == null) {
                ArrayList newCallbacks = new ArrayList<>();
                newCallbacks.add(new WeakReference(viewCallback));
                this.listenersByTask.put(downloadKey, newCallbacks);
            } else {
                callbacks.add(new WeakReference(viewCallback));
            }
        }
        // A live loader takes precedence, reporting its status and integer progress.
        CacheLoader cacheLoader = (CacheLoader) this.tasks.get(downloadKey);
        if (cacheLoader != null) {
            return new ViewResult(cacheLoader.downloader.status, calculateProgress(cacheLoader.downloader.downloadedSize, cacheLoader.downloader.totalSize));
        }
        // Falls back to the CacheStore record. A missing record, or one with eventType 0 or 5,
        // reports state 0. Otherwise realDt 3 or more gives state 0, progress 5 gives state 5 at
        // 100, and anything else gives state 2.
        ApkDownloadConfig task = CacheStore.getTask(downloadKey);
        if (task != null) {
            int eventType = task.eventType;
            if (eventType != 0 && eventType != 5) {
                if (task.realDt >= 3) {
                    return new ViewResult(0, 0.0f);
                }
                if (task.progress == 5) {
                    return new ViewResult(5, 100.0f);
                }
                long fileSize = task.fileSize;
                return new ViewResult(2, fileSize != 0 ? (int) (0L / fileSize * 100L) : 0);
            }
        }
        return new ViewResult(0, 0.0f);
    }

    /**
     * Removes only the first weak reference whose referent is this callback, so a callback
     * registered twice needs two removals.
     */
    public final void removeListener(ApkDownloadConfig config, ResultCallback viewCallback) {
        if (config != null) {
            String downloadKey = config.getDownloadKey();
            if (!StringUtils.isEmpty(downloadKey)) {
                synchronized (this.listenerLock) {
                    List callbacks = (List) this.listenersByTask.get(downloadKey);
                    if (callbacks != null && !callbacks.isEmpty()) {
                        Iterator it = callbacks.iterator();
                        while (it.hasNext()) {
                            if (((WeakReference) it.next()).get() == viewCallback) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each object is created only while its field is null. Repeated calls add nothing that is
     * already in place, and a built watcher is never rebuilt.
     */
    public final synchronized void startServices(int level) {
        // Registering also pushes the current SdkContext.enabled value to the observer at once.
        if (level == 0 && this.lifecycleObserver == null) {
            BooleanResultListener observer = new BooleanResultListener(this);
            this.lifecycleObserver = observer;
            SdkContext.listeners.add(observer);
            observer.onResult(SdkContext.enabled);
        }
        // The threshold comes from the ql_misc dev string, with 0 as the fallback. With ql_misc 5,
        // the constructor's level 0 skips this, but a startTask at level 10 builds the watcher.
        if (level >= ViewUtils.toInt(PreferencesHelper.getInstance(SdkContext.appContext).getDevString("ql_misc"), 0) && this.backgroundWatcher == null) {
            this.backgroundWatcher = new BackgroundWatcher();
            this.backgroundWatcher.listener = this.networkListener;
            boolean listenInBackground;
            // With the Qc prefix, the choice is true only when the iad_dev preference ql_cbmi is
            // "1". Otherwise the custom config decides, and the choice is true when none is set.
            if (SdkConfig.hasQcPrefix()) {
                listenInBackground = "1".equals(PreferencesHelper.getInstance(SdkContext.appContext).context
                        .getSharedPreferences("iad_dev", 0).getString("ql_cbmi", "0"));
            } else {
                QyCustomMade customMade = SdkConfig.customMade;
                listenInBackground = customMade != null ? customMade.canListeningBackground() : true;
            }
            // Background listening starts the watcher and unregisters the lifecycle observer.
            if (listenInBackground) {
                this.backgroundWatcher.start();
                BooleanResultListener observer = this.lifecycleObserver;
                if (observer != null) {
                    SdkContext.listeners.remove(observer);
                    this.lifecycleObserver = null;
                }
            } else {
                // Without background listening, the lifecycle observer is kept or re-added, and
                // the watcher is not started. Instead it gets an InstallReceiverListener
                // registered in SdkContext.listeners.
                if (this.lifecycleObserver == null) {
                    BooleanResultListener observer = new BooleanResultListener(this);
                    this.lifecycleObserver = observer;
                    SdkContext.listeners.add(observer);
                    observer.onResult(SdkContext.enabled);
                }
                BackgroundWatcher watcher = this.backgroundWatcher;
                if (watcher.stateObserver == null) {
                    InstallReceiverListener stateObserver = new InstallReceiverListener(watcher);
                    watcher.stateObserver = stateObserver;
                    SdkContext.listeners.add(stateObserver);
                    stateObserver.onResult(SdkContext.enabled);
                }
            }
        }
    }

    /**
     * The state comes from viewResult.width and the progress from viewResult.ratio. States 3 and 7
     * cancel and forget the task's notification, and state 0 leaves notifications alone. Every
     * other state posts or updates one. Listeners are notified in every case.
     */
    public final void notifyProgress(String taskId, String appName, ViewResult viewResult) {
        NotificationHelper notificationHelper = this.notificationHelper;
        if (notificationHelper != null) {
            int state = viewResult.width;
            if (state != 3 && state != 7) {
                if (state != 0) {
                    // Each task keeps one notification id, taken from the helper's counter on
                    // first use, so later updates replace the same notification.
                    if (!notificationHelper.notifications.containsKey(taskId)) {
                        notificationHelper.notifications.put(taskId, notificationHelper.notificationId++);
                    }
                    int intValue = (Integer) notificationHelper.notifications.get(taskId);
                    Intent intent = new Intent(notificationHelper.channelId);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("apkName", viewResult.value);
                    PendingIntent broadcast = PendingIntent.getBroadcast(notificationHelper.context, taskId.hashCode(), intent, 201326592);
                    String title;
                    String text;
                    int currentState = viewResult.width;
                    // States 5, 2 and 6 get fixed titles with a tap hint. Any other state shows
                    // progress to two decimals, so 42.5 shows as 42.50%.
                    if (currentState == 5) {
                        title = "《" + appName + "》下载完成";
                        text = "点击安装";
                    } else if (currentState == 2) {
                        title = "《" + appName + "》下载暂停";
                        text = "点击继续";
                    } else if (currentState == 6) {
                        title = "《" + appName + "》下载错误";
                        text = "点击重试";
                    } else {
                        title = "正在下载《" + appName + "》";
                        text = String.format("下载进度: %.2f%%", Float.valueOf(viewResult.ratio));
                    }
                    // The progress bar uses the ratio truncated to an int out of 100, and
                    // setOnlyAlertOnce stops later updates from alerting again.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationHelper.context, "download_channel")
                            .setSmallIcon(R.drawable.qy_lg_gift_box_big).setContentTitle(title).setContentText(text)
                            .setProgress(100, (int) viewResult.ratio, false).setOnlyAlertOnce(true).setAutoCancel(false)
                            .setPriority(1).setContentIntent(broadcast);
                    notificationHelper.notificationCompat.notify(intValue, builder.build());
                }
            } else {
                Integer notificationId = (Integer) notificationHelper.notifications.get(taskId);
                if (notificationId != null) {
                    notificationHelper.notificationCompat.cancel(notificationId.intValue());
                    notificationHelper.notifications.remove(taskId);
                }
            }
        }
        // Callbacks run on the caller's thread while listenerLock is held, and dead references are
        // removed during the same pass.
        synchronized (this.listenerLock) {
            List list = (List) this.listenersByTask.get(taskId);
            if (list != null && !list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ResultCallback viewCallback = (ResultCallback) ((WeakReference) it.next()).get();
                    if (viewCallback != null) {
                        viewCallback.onResult(viewResult);
                    } else {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Reports event 31 with a string such as action:pause;dw:3;scene:1;apk:x.apk; built from the
     * action plus the config's dtt, status and apkName.
     */
    public static void reportAction(ApkDownloadConfig config, String action) {
        HashMap map = new HashMap<>();
        map.put(ReportKeys.KEY_DOWNLOAD_CUSTOM_INFO, "action:" + action + ";dw:" + config.dtt + ";scene:" + config.status + ";apk:" + config.apkName + ";");
        AdEventTracker.getInstance().reportAdAction(config.getDownloadKey(), config.createKey, 31, map);
    }
}
