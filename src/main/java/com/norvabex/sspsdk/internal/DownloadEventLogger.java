package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 下载事件日志
 */
public final class DownloadEventLogger implements Runnable {
    public final int event;
    public final String downloadKey;
    public final HashMap params;

    public DownloadEventLogger(int event, String downloadKey, HashMap params) {
        this.downloadKey = downloadKey;
        this.event = event;
        this.params = params;
    }

    @Override
    public void run() {
        StringBuilder builder = new StringBuilder()
                .append("[iad download event] [").append(ViewUtils.getCurrentTime()).append("]; ")
                .append("download key:").append(downloadKey).append("; ")
                .append("event:").append(AdEventNames.getEventName(event)).append("; ");
        // params must not be null. Entries follow HashMap iteration order, which is not stable
        // between runs.
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            builder.append(entry.getKey()).append(":").append(entry.getValue()).append("; ");
        }
        builder.append("\n");

        LogWriter.writer.write(builder.toString());
    }
}
