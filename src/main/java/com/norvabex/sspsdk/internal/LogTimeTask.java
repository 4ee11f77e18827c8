/*
 * Appends a timestamped block to the log file with the request id and a tag.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.atomic.AtomicInteger;

public final class LogTimeTask implements Runnable {

    public final String requestId;
    public final String tag;

    public LogTimeTask(String requestId, String tag) {
        this.requestId = requestId;
        this.tag = tag;
    }

    @Override
    public final void run() {
        AdLogFileWriter writer = LogWriter.writer;
        AtomicInteger counter = ViewUtils.counter;
        // The time is whole seconds since the epoch, so 12345 ms is written as 12.
        writer.write("\nSetLogTime: " + System.currentTimeMillis() / 1000 + "  requestId:" + requestId + "\n" + tag + "\n\n");
    }
}
