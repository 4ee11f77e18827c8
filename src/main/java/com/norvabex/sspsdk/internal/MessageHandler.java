package com.norvabex.sspsdk.internal;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles two message codes. Code 1 detects the OS and starts BackgroundInitTask on the shared
 * executor. Code 2 makes sure the AdConfigLoader singleton exists and sends one statistics
 * pingback with the process name and the app's version code. Any other code is ignored.
 */
public final class MessageHandler implements MessageCallback {
    @Override // com.norvabex.sspsdk.internal.MessageCallback
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                return;
            }
            // Double-checked locking: the unlocked test skips the lock once the instance exists,
            // and the test inside the lock keeps two threads from both creating it.
            if (AdConfigLoader.instance == null) {
                synchronized (AdConfigLoader.class) {
                    if (AdConfigLoader.instance == null) {
                        AdConfigLoader.instance = new AdConfigLoader();
                    }
                }
            }
            HashMap hashMap = new HashMap(1);
            hashMap.put("process", SdkContext.getCurrentProcessName());
            StringBuilder sb = new StringBuilder();
            sb.append(AppStateHolder.getInstance(SdkContext.appContext).getVersionCode());
            hashMap.put("", sb.toString());
            PingbackReporter.getInstance();
            ReportInfo pingbackInfo = new ReportInfo(null);
            pingbackInfo.sessionId = "";
            pingbackInfo.refererUrl = "2001";
            pingbackInfo.sessionToken = ViewUtils.generateId(String.valueOf(IntOps.decrementChecked(51)));
            // The map, with process name and version code, becomes the query string carried by the
            // pingback.
            pingbackInfo.callbackUrl = ViewUtils.mapToQuery(hashMap, "", "", true);
            ArrayList list = new ArrayList(1);
            list.add(pingbackInfo);
            PingbackReporter.sendPingback(PingbackReporter.buildStatisticsEventsValue(list));
            return;
        }
        DeviceInfo.instance.detectHarmonyOs();
        TaskExecutors.executor.execute(new BackgroundInitTask());
    }
}
