/*
 * Records install times for whitelisted packages and reports fresh installs as type-10 mixer
 * requests. installRecords holds the saved times; the constructor loads them from shared
 * preferences and saveInstallTime writes the whole map back after each change. checkPackages walks
 * the whitelist, saving the time of packages found in the caller's map and passing the rest to
 * trackPackage, which reports and saves only installs within maxAgeSeconds whose firstInstallTime
 * differs from the record. handlePending reports waiting packages that appear in installApkList.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class AppInstallTracker {
    public static volatile AppInstallTracker instance;
    public HashMap cachedRecords;
    /**
     * Maps each package name to a map holding its last saved "installTime" in milliseconds.
     */
    public final ConcurrentHashMap installRecords = new ConcurrentHashMap();
    /**
     * Declared as Object but read as a List of package-name strings; the casts in checkPackages
     * and saveInstallTime sit inside catch blocks that swallow a ClassCastException.
     */
    public Object whitelist = new CopyOnWriteArrayList();
    /**
     * With the default 0, trackPackage reports only installs less than one second old: 800 ms
     * gives 0, which passes, while 1500 ms gives 1, which does not.
     */
    public long maxAgeSeconds = 0;
    /** Set from a type-9 mixer response: packages to report when installed, the interval between reports, and the installs waiting for them. */
    public ArrayList installApkList = new ArrayList();
    public long installInterval = -1L;
    public final ArrayList pendingList = new ArrayList();

    public AppInstallTracker() {
        Context context = SdkContext.appContext;
        "AppAttribution constructor: onCreate: ".concat("first");
        try {
            // A missing value falls back to "{}", so the first run starts with no records;
            // unreadable JSON is caught and also leaves them empty.
            String string = SdkContext.appContext.getSharedPreferences("iifn", 0).getString("iif", "{}");
            this.installRecords.putAll(parseRecords(new JSONObject(string)));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static AppInstallTracker getInstance() {
        if (instance == null) {
            synchronized (AppInstallTracker.class) {
                if (instance == null) {
                    instance = new AppInstallTracker();
                }
            }
        }
        return instance;
    }

    public final void reportInstall(String packageName, long installTime) {
        // The token is a query-style pair, for example "aifn=com.example.app&aift=12345".
        String str = "aifn=" + packageName + "&aift=" + installTime;
        QyAdSlot build = QyAdSlot.newQyAdSlot().codeId(SdkConfig.hasQcPrefix() ? "YOUR_TEST_CODE_ID" : "YOUR_CODE_ID").build();
        HashMap hashMap = AdProvider.extraKeyMap;
        MixerAdRequest adRequestParams = new MixerAdRequest();
        // Sent as a non-preloaded type-10 request whose result goes to a new ReportDispatcher.
        adRequestParams.adType = 10;
        adRequestParams.isPreload = false;
        adRequestParams.adSlot = build;
        adRequestParams.requestId = ViewUtils.generateId(build.getCodeId());
        adRequestParams.token = str;
        adRequestParams.listener = new ReportDispatcher();
        new AdProvider(adRequestParams).sendRequest();
    }

    /** Reports the waiting installs whose package the server asked for. */
    public final void handlePending(List pending) {
        // Each report carries the current time, not the package's install time.
        for (Object packageName : pending) {
            if (installApkList.contains(packageName)) {
                reportInstall(String.valueOf(packageName), System.currentTimeMillis());
            }
        }
    }

    /**
     * Packages found in map take their timestamp from the PackageItem; a null map sends every
     * whitelisted package to trackPackage.
     */
    public final void checkPackages(HashMap map) {
        try {
            ((List) this.whitelist).size();
            for (Iterator iterator = ((List) this.whitelist).iterator(); iterator.hasNext();) {
                String str = (String) iterator.next();
                if (map != null && map.containsKey(str)) {
                    PackageItem packageItem = (PackageItem) map.get(str);
                    if (packageItem != null) {
                        saveInstallTime(str, ViewUtils.toLong(packageItem.insTimeStamp, System.currentTimeMillis()));
                    }
                } else if (map == null || !map.containsKey(str)) {
                    trackPackage(str);
                }
            }
        } catch (Exception unused) {
        }
    }

    public final void trackPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            PackageInfo packageInfo = IntentUtils.findPackageInfo(packageName);
            if (packageInfo != null) {
                long j = packageInfo.firstInstallTime;
                Map map = (Map) this.installRecords.get(packageName);
                // An unchanged firstInstallTime means this install was already saved, so it is not
                // reported twice.
                if (map != null && map.containsKey("installTime") && j == ViewUtils.toLong(map.get("installTime"), 0L)) {
                    return;
                }
                // Math.abs lets an install time up to maxAgeSeconds in the future pass as well.
                if (Math.abs((System.currentTimeMillis() - j) / 1000) <= this.maxAgeSeconds) {
                    reportInstall(packageName, j);
                    // Installs too old to report are not saved either, so later checks look at
                    // them again.
                    saveInstallTime(packageName, j);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void saveInstallTime(String str, long j) {
        try {
            if (((List) this.whitelist).contains(str)) {
                Map map = (Map) this.installRecords.get(str);
                if (map == null) {
                    map = new HashMap();
                }
                map.put("installTime", Long.valueOf(j));
                this.installRecords.put(str, map);
                ConcurrentHashMap concurrentHashMap = this.installRecords;
                try {
                    SharedPreferences.Editor edit = SdkContext.appContext.getSharedPreferences("iifn", 0).edit();
                    // The whole record map is rewritten as one JSON string on every save, and
                    // apply writes it asynchronously.
                    edit.putString("iif", new JSONObject(concurrentHashMap).toString());
                    edit.apply();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Keeps only top-level values that are JSON objects; an error partway returns the records
     * parsed so far instead of throwing.
     */
    public static HashMap parseRecords(JSONObject jSONObject) {
        HashMap hashMap = new HashMap();
        try {
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject optJSONObject = jSONObject.optJSONObject(next);
                if (optJSONObject != null) {
                    HashMap hashMap2 = new HashMap();
                    Iterator<String> keys2 = optJSONObject.keys();
                    while (keys2.hasNext()) {
                        String next2 = keys2.next();
                        hashMap2.put(next2, optJSONObject.opt(next2));
                    }
                    hashMap.put(next, hashMap2);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return hashMap;
    }
}
