package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;

/** 数据同步处理器：定时采集已安装应用列表并分批处理。 */
public final class DataSyncHandler extends Handler {

    public final AppListCollector host;

    public DataSyncHandler(AppListCollector host, Looper looper) {
        super(looper);
        this.host = host;
    }

    /**
     * Message codes are 1 for the periodic sync, 2 for a package added, 3 for a package removed
     * and 4 for the next batch entry. All messages are ignored while config is null or mode is -1.
     */
    @Override
    public final void handleMessage(Message msg) {
        AppListCollector h = this.host;
        if (h.config == null || h.config.mode == -1) return;

        switch (msg.what) {
            case 1: {
                AppListCollector c = AppListCollector.getInstance();
                // If customMade.alist() returns true, mode 1 is forced over the configured mode.
                int mode = null == SdkConfig.customMade || !SdkConfig.customMade.alist() ? c.config.mode : 1;

                // Mode 0 collects nothing. It only re-arms message 1 after cycleDelay.
                if (mode == 0) {
                    c.handler.sendEmptyMessageDelayed(1, c.config.cycleDelay);
                    break;
                }

                long now = System.currentTimeMillis();
                // Skipped when the last sync was less than minInterval ago.
                if (now - c.lastSyncTime < c.config.minInterval) break;

                long nextTime = now;
                if (mode == 1) {
                    c.report(AppListUtils.getLauncherApps(SdkContext.appContext, c.config.collectType));
                } else if (mode == 2 && !TextUtils.isEmpty(c.config.packageNames)) {
                    if (c.config.batchDelay == 0L) {
                        c.report(AppListUtils.getInstalledPackages(SdkContext.appContext, c.config.packageNames));
                    } else {
                        // In batched mode, one package is handled per message 4, spaced batchDelay
                        // apart. Storing 0 as the sync time lets the next cycle pass the
                        // minInterval check at once.
                        c.pendingPackages = c.config.packageNames.split(",");
                        c.handler.sendEmptyMessageDelayed(4, c.config.batchDelay);
                        nextTime = 0L;
                    }
                }

                c.lastSyncTime = nextTime;
                // Stored as a string under "dsts", together with lastSyncTime.
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_dev", "dsts", "" + nextTime);
                break;
            }

            case 2: {
                String pkg = (String) msg.obj;
                if (h.started.get() && !this.host.installedApps.containsKey(pkg)) {
                    PackageItem item = AppListUtils.getPackageItem(SdkContext.appContext, pkg);
                    if (item != null) {
                        this.host.installedApps.put(pkg, item);
                        AppListUtils.reportAppList(this.host.installedApps, null);
                        AppListUtils.saveInstalledApps(this.host.installedApps);
                    }
                }
                break;
            }

            case 3: {
                String pkg = (String) msg.obj;
                if (h.started.get()) {
                    PackageItem item = (PackageItem) this.host.installedApps.remove(pkg);
                    if (item != null) {
                        // A removed package is reported in the changed map with uniAcc "1" and the
                        // time of removal.
                        item.uniAcc = "1";
                        item.uniTimeStamp = "" + System.currentTimeMillis();
                        HashMap changed = new HashMap();
                        changed.put(item.packageName, item);
                        AppListUtils.reportAppList(this.host.installedApps, changed);
                        AppListUtils.saveInstalledApps(this.host.installedApps);
                    }
                }
                break;
            }

            case 4: {
                AppListCollector hh = this.host;
                // The batch ends once pendingIndex reaches the array length. pendingIndex is not
                // reset here.
                if (hh.pendingPackages == null || hh.pendingIndex >= hh.pendingPackages.length) break;

                String pkg = hh.pendingPackages[hh.pendingIndex];
                hh.pendingIndex++;
                PackageItem item = AppListUtils.getPackageItem(SdkContext.appContext, pkg);

                HashMap addOrUpdate = null;
                HashMap removed = null;
                // A found package is added or refreshed. A missing package that was known is
                // reported as removed. A missing unknown package reports two null maps.
                if (item != null) {
                    addOrUpdate = new HashMap();
                    this.host.installedApps.put(pkg, item);
                    addOrUpdate.put(pkg, item);
                } else if (this.host.installedApps.containsKey(pkg)) {
                    removed = new HashMap();
                    removed.put(pkg, this.host.installedApps.remove(pkg));
                }

                AppListUtils.reportAppList(addOrUpdate, removed);
                AppListUtils.saveInstalledApps(this.host.installedApps);
                // Reschedules even after the last entry. The next run then stops at the bound
                // check above.
                this.host.handler.sendEmptyMessageDelayed(4, this.host.config.batchDelay);
                break;
            }
        }
    }
}
