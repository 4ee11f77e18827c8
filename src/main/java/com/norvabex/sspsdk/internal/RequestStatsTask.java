package com.norvabex.sspsdk.internal;

/**
 * Logs the outcome of one HTTP request: its status, time and attempts.
 */
public final class RequestStatsTask implements Runnable {
    public final int responseCode;
    public final long duration;
    public final HttpRequest request;

    public RequestStatsTask(int responseCode, long duration, HttpRequest request) {
        this.responseCode = responseCode;
        this.duration = duration;
        this.request = request;
    }

    @Override
    public void run() {
        Logger.log("ssp_req", "code: " + responseCode + ", duration: " + duration + ", " + request, null);
    }
}
