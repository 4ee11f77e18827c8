package com.norvabex.sspsdk.internal;

/**
 * The SDK's event log: ad events, and per-ad traces of what the SDK did with an ad (requests,
 * trackings, callbacks), written through LogWriter off the calling thread.
 */
public final class AdEventLogger {
    /** The trace of the current reward-video load, restarted for each load. */
    public StringBuilder log = new StringBuilder();

    public static void report(int event, AdData ad, String msg) {
        if (ad != null) {
            LogExecutor.instance.execute(new AdEventLogTask(event, ad, msg));
        }
    }

    public void reportEvent(int event, AdData ad, String msg) {
        report(event, ad, msg);
    }

    /** Adds "id: part part ..." to the trace. */
    public synchronized void log(Object id, Object... parts) {
        StringBuilder line = new StringBuilder().append(id).append(':');
        for (Object part : parts) {
            line.append(' ').append(part);
        }
        log.append(line).append('\n');
        Logger.log("ssp_trace", line.toString(), null);
    }

    public void record(Object id, Object... parts) {
        log(id, parts);
    }
}
