/*
 * Holds SDK state for the whole process: the application context, the configured and the actual
 * process name, a weak reference to an activity, and two shared collections. The init method
 * stores the context, registers ActivityLifecycleTracker and fills both name caches. Other code,
 * such as TemplateAdLoader, reads activityRef and appContext from here.
 */
package com.norvabex.sspsdk.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SDK 运行上下文。
 */
public abstract class SdkContext {

    public static Context appContext;
    public static String processName;
    public static String currentProcessName;
    /**
     * A weak reference, so this field alone does not keep an activity alive.
     */
    public static WeakReference activityRef;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public static boolean enabled = true;
    public static final HashSet registry = new HashSet();

    /**
     * SDK 初始化
     * @param context    全局上下文环境
     * @param processName 当前所在进程名
     */
    public static void init(Context context, String processName) {
        // An Application is kept as given; any other context is swapped for its application
        // context, so an activity is not kept in a static field.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        SdkContext.processName = processName;
        ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        registry.size();

        getCurrentProcessName();
        getProcessName();
    }

    /**
     * 当前进程名，取自 AndroidManifest.xml
     * @return no null
     */
    public static String getProcessName() {
        // A non-empty name passed to init wins over the manifest value.
        if (!TextUtils.isEmpty(processName)) return processName;
        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo application = pm.getApplicationInfo(appContext.getPackageName(), 0);
            processName = application.processName;
        } catch (Exception e) {
            // On failure the name stays null and the method returns "", so the next call tries the
            // lookup again.
            processName = null;
            e.toString();
        }
        return processName == null ? "" : processName;
    }

    /**
     * 实际当前进程名
     * @return no null
     */
    public static String getCurrentProcessName() {
        // Only non-empty names are cached, so an empty result is looked up again on the next call.
        if (!TextUtils.isEmpty(currentProcessName)) return currentProcessName;
        String cpn = "";
        try {
            // Android 9 (API 28) and later expose the process name directly; older versions reach
            // ActivityThread.currentProcessName by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cpn = Application.getProcessName();
            } else {
                Method getProcessName = Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentProcessName");
                cpn = (String) getProcessName.invoke(null);
            }
        } catch (Exception e) {
            e.toString();
            cpn = "";
        }
        if (cpn == null) cpn = "";
        return currentProcessName = cpn;
    }
}
